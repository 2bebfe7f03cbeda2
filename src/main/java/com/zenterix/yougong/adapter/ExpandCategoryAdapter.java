/*
 * Flattens a list of category groups into one RecyclerView list; each group is a CategoryList
 * holding a parent CategoryInfo and its children. At most one group, selectedGroup, is expanded,
 * with its child rows placed right after its header. Three fields hold the shared state:
 * selectedGroup for expansion, selectedChild for the group whose header is highlighted, and
 * selectedId for the chosen category id. getItemCount, getItemViewType and flatPositionAt all walk
 * the groups the same way, so row types and bound data line up. Clicks change this state, call
 * notifyDataSetChanged, then report to the OnCategoryClickListener.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.CategoryInfo;
import com.zenterix.yougong.bean.CategoryList;
import com.zenterix.yougong.bean.ExpandCategoryList;
import com.zenterix.yougong.ui.view.DividerDecoration;

import java.util.List;

public class ExpandCategoryAdapter extends RecyclerView.Adapter {

    private ExpandCategoryList categories;
    /**
     * A value of -1 means no group is expanded.
     */
    private int selectedGroup = -1;
    /**
     * Holds a group index, the group whose header is drawn highlighted; -1 means none.
     */
    private int selectedChild = -1;
    private String selectedId = null;
    private OnCategoryClickListener listener;

    public static interface OnCategoryClickListener {
        /**
         * expand is true when the group opened and false when it closed. flatPosition is the row
         * just after the header, where the first child appears. changeChild tells whether the
         * highlight moved to this group.
         */
        void onGroupSelected(int groupIndex, int flatPosition, boolean expand, boolean changeChild, String parentId);

        void onChildSelected(int groupIndex, int childIndex, int flatPosition, String id);
    }


    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public void setCategories(ExpandCategoryList categories) {
        this.categories = categories;
    }

    public int getGroupCount() {
        return categories == null ? 0 : categories.size();
    }

    public int getChildCount(int groupIndex) {
        if (categories != null) {
            List<CategoryInfo> items = categories.get(groupIndex);
            // A missing group list counts as having no children.
            return items == null ? 0 : items.size();
        }
        return 0;
    }

    public Object getChild(int groupIndex, int childIndex) {
        // There are no bounds or null checks here, so callers must pass indices inside the current
        // data.
        return categories.get(groupIndex).get(childIndex);
    }

    public Object getGroup(int groupIndex) {
        return categories.get(groupIndex);
    }

    /**
     * Expands and highlights the same group and records the id without notifying, so the caller
     * must refresh the list.
     */
    public void selectCategory(int index, String id) {
        selectedGroup = index;
        selectedId = id;
        selectedChild = index;
    }


    public static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    public class GroupHolder extends BaseHolder {
        private AppCompatTextView nameText;
        private View arrowView;

        public GroupHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_group_item, parent, false));
            initViews();
        }

        private void initViews() {
            nameText = (AppCompatTextView) itemView.findViewById(R.id.text);
            arrowView = itemView.findViewById(R.id.arrow);
        }

        public void bindGroupItem(final int flatPosition, final int groupIndex, CategoryInfo categoryInfo) {


            // Only the expanded group's header gets the footer tag read by DividerDecoration.
            if (selectedGroup == groupIndex) {
                itemView.setTag(new DividerDecoration.FooterTag());
            }


            if (selectedChild != groupIndex) {
                itemView.setBackgroundResource(R.color.transparent);
                nameText.getPaint().setFakeBoldText(false);
                nameText.setTextColor(itemView.getResources().getColor(R.color.black_light));
                arrowView.setVisibility(View.GONE);
            } else {
                itemView.setBackgroundResource(R.color.white);
                nameText.getPaint().setFakeBoldText(true);
                nameText.setTextColor(itemView.getResources().getColor(R.color.black_light));
                // The arrow appears only when the group is both highlighted and expanded and has
                // at least one child.
                if (selectedGroup == groupIndex) {
                    if(((CategoryList) getGroup(groupIndex)).size()>0){
                        arrowView.setVisibility(View.VISIBLE);
                    }else {
                        arrowView.setVisibility(View.GONE);
                    }
                } else {
                    arrowView.setVisibility(View.GONE);
                }
            }
            nameText.setText(categoryInfo.getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any header tap first selects that group's own parent id, before deciding
                    // whether to open or close it.
                    selectedId = categories.get(groupIndex).getParentCategoryInfo().getId();

                    if (selectedGroup != groupIndex) {
                        selectedGroup = groupIndex;
                        // Records whether the highlight moved here, so the listener can tell a
                        // newly chosen group from reopening the one already highlighted.
                        boolean changeChild = selectedChild != groupIndex;
                        if (changeChild) {
                            selectedChild = groupIndex;
                        }
                        // Expanding this group closes any other, since only one index is kept. The
                        // full rebind also refreshes the flat position each holder captured in its
                        // click listener.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onGroupSelected(groupIndex, flatPosition + 1, true, changeChild, selectedId);
                        }
                    } else {
                        // Collapsing leaves selectedChild alone, so this header stays highlighted.
                        selectedGroup = -1;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onGroupSelected(groupIndex, flatPosition + 1, false, false, selectedId);
                        }
                    }
                }
            });
        }
    }

    public class ChildHolder extends BaseHolder {
        private AppCompatTextView nameText;
        private View lineView;

        public ChildHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_child_item, parent, false));
            initViews();
        }

        private void initViews() {
            nameText = (AppCompatTextView) itemView.findViewById(R.id.text);
            lineView = itemView.findViewById(R.id.lline);
        }

        public void bindItem(final int flatPosition, final int groupIndex, final int childIndex, final CategoryInfo info) {

            itemView.setTag(new DividerDecoration.FooterTag());

            // equals is called on the child's id, so every child id must be non-null, while
            // selectedId may be null.
            if (info.getId().equals(selectedId)) {
                nameText.setTextColor(itemView.getResources().getColor(R.color.red_light));
                lineView.setVisibility(View.VISIBLE);
            } else {
                nameText.setTextColor(itemView.getResources().getColor(R.color.black_light));
                lineView.setVisibility(View.GONE);
            }
            nameText.setText(info.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected child does nothing and sends no callback.
                    if (!info.getId().equals(selectedId)) {
                        selectedId = info.getId();
                        // Selecting a child moves the header highlight to its group and leaves
                        // expansion unchanged.
                        selectedChild = groupIndex;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onChildSelected(groupIndex, childIndex, flatPosition, selectedId);
                        }
                    }
                }
            });
        }
    }


    // Maps a flat list position to its group and, inside the expanded group, its child index.
    private FlatPosition flatPositionAt(int flatPos) {
        // Each group takes one row, and the expanded group also takes rows for its children. With
        // 3 groups and group 1 expanded holding 2 children, the rows are G0, G1, c0, c1, G2. For
        // flatPos 3, group 0 ends at currentPos 1, group 1's header moves currentPos to 2, and 3 <
        // 2 + 2 gives child 3 - 2 = 1.
        int currentPos = 0;

        FlatPosition fp = null;

        int groupCount = getGroupCount();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            currentPos++;
            if (flatPos == currentPos - 1) {
                fp = new FlatPosition(groupIndex);
                break;
            }
            if (selectedGroup == groupIndex) {
                int size = getChildCount(groupIndex);
                if (flatPos < currentPos + size) {
                    fp = new FlatPosition(groupIndex, flatPos - currentPos);
                    break;
                } else {
                    currentPos += size;
                }
            }
        }
        // This is null when flatPos is past the last row.
        return fp;
    }

    @Override
    public int getItemCount() {
        int groupCount = getGroupCount();
        int count = 0;
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            if (selectedGroup == groupIndex) {
                // The expanded group counts its header plus its children, so the example above
                // gives 1 + 3 + 1 = 5.
                count += getChildCount(groupIndex) + 1;
            } else {
                count++;
            }
        }
        return count;
    }

    // 1 = group row, 2 = child row of the expanded group
    @Override
    public int getItemViewType(int flatPosition) {
        int groupCount = getGroupCount();
        int currentPos = 0;
        // Type 0 is left for positions past the end, and createHolder treats any type other than 1
        // as a child row.
        int type = 0;

        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            currentPos++;
            if (flatPosition == currentPos - 1) {
                type = 1;
                break;
            }
            if (selectedGroup == groupIndex) {
                // This follows the same walk as flatPositionAt, so a row typed 1 here binds as a
                // group there.
                currentPos += getChildCount(groupIndex);
                if (flatPosition < currentPos) {
                    type = 2;
                    break;
                }
            }
        }
        return type;
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new GroupHolder(parent);
        } else {
            return new ChildHolder(parent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindViewHolder(BaseHolder holder, int flatPosition) {
        FlatPosition position = flatPositionAt(flatPosition);
        // The casts below rely on getItemViewType having given this position the matching holder
        // type. A position past the end would leave position null.
        if (position.childIndex == -1) {
            bindGroup((GroupHolder) holder, position.groupIndex, flatPosition);
        } else {
            bindChild((ChildHolder) holder, position.groupIndex, position.childIndex, flatPosition);
        }

    }

    public void bindGroup(GroupHolder holder, int groupIndex, int flatPosition) {
        // Group rows show the group's parent CategoryInfo, not one of its children.
        holder.bindGroupItem(flatPosition, groupIndex, ((CategoryList) getGroup(groupIndex)).getParentCategoryInfo());
    }

    public void bindChild(ChildHolder holder, int groupIndex, int childIndex, int flatPosition) {
        holder.bindItem(flatPosition, groupIndex, childIndex, (CategoryInfo) getChild(groupIndex, childIndex));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseHolder) holder, position);

    }

    // childIndex stays -1 for a group row
    private class FlatPosition {
        int groupIndex = -1;
        int childIndex = -1;

        FlatPosition(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        FlatPosition(int groupIndex, int childIndex) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }
    }
}
