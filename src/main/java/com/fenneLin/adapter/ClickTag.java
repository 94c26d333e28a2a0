/*
 * Holds the owning holder, operation code and label stored as a menu view's tag.
 */
package com.fenneLin.adapter;

final class ClickTag {
    final MenuItemHolder owner;
    int op;
    String text;
    
    public ClickTag(MenuItemHolder mli,int op,String text){
        owner=mli;
        this.op=op; 
        this.text=text;
    }

}
