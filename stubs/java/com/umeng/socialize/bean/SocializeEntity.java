// Stand-in for Umeng share's SocializeEntity: the shared item a listener is told about.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
