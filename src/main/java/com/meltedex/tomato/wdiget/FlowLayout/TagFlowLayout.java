/*
 * Builds one checkable tag per adapter item and tracks which positions are checked. setAdapter
 * wraps each adapter view in a TagView, moves its margins onto the wrapper and wires a click that
 * calls toggle. toggle flips the wrapper's checked state, keeps the selected set in step and
 * applies the max select count. Positions in the set are also child indexes, so
 * getChildAt(previous) finds the wrapper of a stored position.
 */
package com.meltedex.tomato.wdiget.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter. A tap checks or unchecks a tag (the tag view shows it
 * through its checked/selected state); no more than the max select count can be checked, and
 * with a max of 1 a new tap moves the check.
 */
public class TagFlowLayout extends FlowLayout {

    /**
     * -1, or any value of 0 or below, sets no limit, because toggle only enforces the cap when it
     * is positive.
     */
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        // A copy, so callers can't change the stored selection through it.
        return new HashSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        // A new adapter starts with nothing checked, since old positions would point at the new
        // children.
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams childParams = tag.getLayoutParams();
            // Copies the tag's own margins when it has them; otherwise it wraps content with no
            // margins.
            MarginLayoutParams lp = childParams instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) childParams)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margins go on the wrapper; the tag fills it and shows the wrapper's checked state
            tag.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Lets the inner tag draw the wrapper's pressed, checked and selected states from its
            // own selector.
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(tagView, position);
                }
            });
            addView(tagView, lp);
        }
    }

    private void toggle(TagView tagView, int position) {
        // Unchecking always goes through; the cap only limits new checks.
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            selected.remove(position);
            return;
        }
        // With a max of 1 and one tag already checked, e.g. position 2 checked and position 5
        // tapped, position 2 is unchecked and the set cleared, then 5 is checked below.
        if (maxSelectCount == 1 && selected.size() == 1) {
            int previous = selected.iterator().next();
            ((TagView) getChildAt(previous)).setChecked(false);
            selected.clear();
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            // Reached when a cap above 1 is full, e.g. a max of 3 with three checked, so the tap
            // is ignored.
            return;
        }
        tagView.setChecked(true);
        selected.add(position);
    }

    /**
     * Wrapper of one tag that carries the checked state.
     */
    static class TagView extends FrameLayout implements Checkable {

        /**
         * Appended to the drawable state while checked, so a selector's state_checked item
         * applies.
         */
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved for the checked state merged below.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                // Also sets selected, so selectors keyed on state_selected follow the check. The
                // guard skips redraws when nothing changes.
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
