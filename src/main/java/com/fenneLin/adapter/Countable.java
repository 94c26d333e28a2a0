/*
 * Contract for any object that reports an element count through getSize.
 */
package com.fenneLin.adapter;

public interface Countable {
    
    int getSize();
    
}
