package com.brivafen.mobile.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/** 
* 重写ScrollView类，用于支持Vertical和Horizontal子滚动条同时存在 
*  
* 只有纵向滑动时才拦截触摸事件，横向滑动交给子View处理 
*/ 


public class CustomScrollView extends ScrollView {

      private GestureDetector mGestureDetector; 

      private boolean canScroll = true; 

      View.OnTouchListener mGestureListener; 

      public CustomScrollView( Context context, AttributeSet attrs ) { 

          super( context, attrs ); 

          mGestureDetector = new GestureDetector( new YScrollDetector() ); 

      } 

   

      @Override 

      public boolean onInterceptTouchEvent( MotionEvent ev ) { 

    	  // ACTION_UP or ACTION_CANCEL resets the flag so the next gesture is judged afresh.
    	  if( ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){ 
        	  canScroll = true; 
          } 
          
          // Short-circuit: the detector sees the event only when ScrollView itself wants to
          // intercept; both must agree.
          return (!super.onInterceptTouchEvent( ev ) || !mGestureDetector.onTouchEvent( ev )) ? false : true;
    
      } 

    
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener { 

          @Override 

          public boolean onScroll( MotionEvent e1, MotionEvent e2,float distanceX, float distanceY ) { 
        	  // Once a gesture turns mostly horizontal, the flag stays false until ACTION_UP or ACTION_CANCEL,
        	  // leaving the drag to child views; equal distances count as vertical.
        	  if(canScroll){ 

                    if( Math.abs( distanceY ) >= Math.abs( distanceX )) { 

                          canScroll = true ; 

                    } else { 

                          canScroll = false ; 

                    } 

              } 

              return canScroll; 

          } 

    } 

}
