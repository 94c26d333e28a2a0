/*
 * Row holder for a menu whose rows hold up to four text buttons split by dividers, bound from one
 * map per row. createHolder is called on a prototype built with context and items: it fills a
 * fresh holder with the row's views and registers the prototype itself as their click listener.
 * bindData reads keys item1 to item4 and op1 to op4, hides each missing button together with the
 * divider before it, and stores a ClickTag in each shown view. onClick reads that tag and passes
 * its op code to the MenuCallback set on the prototype.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;

import java.util.List;
import java.util.Map;

public final class MenuItemHolder extends ItemHolderBase implements View.OnClickListener {
	
	private TextView firstText;
    private View firstDivider;
    private TextView secondText;
    private View secondDivider;
    private TextView nidText;
    private View nidDivider;
    private TextView fourthText;
    private MenuCallback menuListener;
    
    /**
     * Used by createHolder for per-row holders that carry only views.
     */
    public MenuItemHolder(){
        super(null,null);
    }
    
    public MenuItemHolder(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }
   
   @Override
   public final ItemHolderBase createHolder(View view) {
       // The new holder has no context or items; it only carries views, while clicks go to this
       // instance.
       MenuItemHolder helper=new MenuItemHolder();
       helper.firstText=(TextView) view.findViewById(R.id.first);
       helper.firstText.setOnClickListener(this);
       helper.secondText=(TextView) view.findViewById(R.id.second);
       helper.secondText.setOnClickListener(this);
       helper.secondText.setTextColor(Config.ReaderSec.iNightmode?0xff4c4c4c:0xff4c4c4c);
       helper.nidText=(TextView) view.findViewById(R.id.third);
       helper.nidText.setOnClickListener(this);
       helper.nidText.setTextColor(Config.ReaderSec.iNightmode?0xff4c4c4c:0xff4c4c4c);
       helper.fourthText=(TextView) view.findViewById(R.id.fourth);
       helper.fourthText.setOnClickListener(this);
       helper.fourthText.setTextColor(Config.ReaderSec.iNightmode?0xff4c4c4c:0xff4c4c4c);
       helper.firstDivider=view.findViewById(R.id.divider1);
       helper.secondDivider=view.findViewById(R.id.divider2);
       helper.nidDivider=view.findViewById(R.id.divider3);
       return helper;
   }    
   
    @Override
    public final void bindData(int position, Object t) {
        // The item must be a Map with a String under item1 and an Integer under op1; a missing op1
        // fails when unboxed into ClickTag's int.
        Map<String,Object> item=(Map<String,Object>)t;
        String first=(String)item.get("item1");
        firstText.setText(first);
        // The tag's owner is the holder being bound, not the prototype that receives the click.
        firstText.setTag(new ClickTag(this,(Integer)item.get("op1"),first));
        // The mere presence of the highlight key, even with a null value, selects orange;
        // otherwise grey.
        if(Config.ReaderSec.iNightmode){
            if(item.containsKey("highlight"))
                firstText.setTextColor(0xffd66921);
            else
                firstText.setTextColor(0xff4c4c4c);
        }
        else if(item.containsKey("highlight"))
            firstText.setTextColor(0xffd66921);
        else
            firstText.setTextColor(0xff4c4c4c);
        // A null item2 hides the second button and the first divider; a present item2 needs an
        // Integer op2.
        String second=(String)item.get("item2");
        if(second==null){
            secondText.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
        }
        else{
            // Visibility is set in both branches because a recycled row may still have the button
            // hidden from an earlier item.
            secondText.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            secondText.setText(second);
            secondText.setTag(new ClickTag(this,(Integer)item.get("op2"),second));
        }
            
        // E.g. a map with only item1 and item3 shows first, divider2 and third, with the second
        // button and divider1 gone.
        String third=(String)item.get("item3");
        if(third==null){
            secondDivider.setVisibility(View.GONE);
            nidText.setVisibility(View.GONE);
        }
        else{
            secondDivider.setVisibility(View.VISIBLE);   
            nidText.setVisibility(View.VISIBLE);
            nidText.setText(third); 
            nidText.setTag(new ClickTag(this,(Integer)item.get("op3"),third));
        }
        String fourth=(String)item.get("item4");
        if(fourth==null){
            nidDivider.setVisibility(View.GONE);
            fourthText.setVisibility(View.GONE);
        }
        else{
            nidDivider.setVisibility(View.VISIBLE);
            fourthText.setVisibility(View.VISIBLE);
            fourthText.setText(fourth);
            fourthText.setTag(new ClickTag(this,(Integer)item.get("op4"),fourth));
        }
            
    }
    
    /**
     * Must be set on the prototype that created the holders, since it is the registered click
     * listener.
     */
    public final void setMenuClickListener(MenuCallback listener){
        menuListener=listener;
    }



    @Override
    public final void onClick(View v) {
        // Only the op code is forwarded; the tag's owner and text are not used here.
        ClickTag tag=(ClickTag)v.getTag();//tag在bindData中随绑定的菜单项设置
        if(menuListener!=null)
            menuListener.onPositionSelected(tag.op);
    }
	
}
