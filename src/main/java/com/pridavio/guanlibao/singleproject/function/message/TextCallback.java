/*
 * Callback whose onListen(int) does nothing unless a subclass overrides it to receive a count.
 */
package com.pridavio.guanlibao.singleproject.function.message;

public class TextCallback{
    public void onListen(int count){
    	
    }
}
