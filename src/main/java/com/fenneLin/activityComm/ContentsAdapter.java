/*
 * Row holder for a book's table of contents. The instance built with a context and item list acts
 * as the template, and createHolder builds a fresh per-row holder through the private constructor.
 * bindData fills a row from a map with name, level and check_type keys. Colour, indent and icon
 * come from state shared on the BookContentsManager: selected position, colours, edit mode and
 * read type. onClick maps a clicked view back to its position and hands it to the manager's
 * updateCheck.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.AlignedTextView;

import java.util.List;
import java.util.Map;

    final class ContentsAdapter extends ItemHolderBase implements View.OnClickListener {
        final BookContentsManager manager;
        private AlignedTextView tvName;
        private ImageView ivIcon;
        
        /**
         * Per-row holders pass null context and list to the base class; only the template needs
         * them.
         */
        private ContentsAdapter(BookContentsManager manager) {
            super((Context)null, null);
            this.manager = manager;
        }
        
        public ContentsAdapter(BookContentsManager manager, Context context, List items) {
            // The adapter keeps its own copy of the item list.
            super(context, new java.util.ArrayList<Object>(items));
            this.manager = manager;
        }
        
        @Override
        public ItemHolderBase createHolder(View view) {
            ContentsAdapter holder = new ContentsAdapter(manager);
            holder.tvName = (AlignedTextView) view.findViewById(R.id.title);
            holder.tvName.setEndDrawable(manager.markerDrawable);
            holder.ivIcon = (ImageView) view.findViewById(R.id.icon);
            // The icon is hidden at creation unless readType is 2; bindData shows it again
            // whenever edit mode is on.
            if (manager.readType != 2) {
                holder.ivIcon.setVisibility(View.GONE);
            }
            return holder;
        }
        
        @Override
        public void bindData(int position, Object data) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) data;
            
            int level = 0;
            // Items without a level key count as top level and get no indent.
            if (item.containsKey("level")) {
                level = (Integer) item.get("level");
            }
            
            // 按目录层级缩进
            int margin = AppUtils.dpToPx(manager, 16f) * level;
            
            // Each level adds 16dp, e.g. level 2 gives 32dp of left margin. The margin is only
            // applied when the title already has layout params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvName.getLayoutParams();
            if (params != null) {
                params.leftMargin = margin;
                tvName.setLayoutParams(params);
            }
            
            // The name key must be present; a missing one throws at toString.
            tvName.setRichText(item.get("name").toString());
            
            // Every bind sets one of the two colours, so a recycled row never keeps the selected
            // colour of a row it showed before.
            if (position == manager.selectedPosition) {
                tvName.setTextColor(manager.titleColor);
            } else {
                tvName.setTextColor(manager.textColor);
            }
            
            if (manager.editMode) {
                // In edit mode check_type must hold a drawable resource id; a missing one throws
                // when unboxed.
                ivIcon.setImageResource((Integer) item.get("check_type"));
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onClick(View view) {
            int position = manager.listView.getPositionForView(view);
            manager.updateCheck(position);
        }
    }
