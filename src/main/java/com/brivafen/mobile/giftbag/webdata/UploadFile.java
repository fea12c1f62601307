/*
 * Empty class with no fields or methods, so it defines no behavior.
 */
package com.brivafen.mobile.giftbag.webdata;

public class UploadFile {

}
