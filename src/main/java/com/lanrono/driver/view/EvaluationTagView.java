/*
 * Lays out evaluation labels as tappable chips inside a TagViewGroup, one inflated view per label
 * entity, and tracks which labels are chosen. setEvaluationTagList is the entry point: it clears
 * the group, stores the list and rebuilds every chip through getEvaluationTagView, which also
 * refills selectList from each entity's check flag. Styled attributes pick a mode: delete mode
 * removes chips through their delete icon, user mode toggles an entity's delete flag and reports
 * it to OnUserTagClickLister, and the default mode toggles check flags. getSelectList and
 * getAllTagList join label contents with commas.
 */
package com.lanrono.driver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.FixedEvaluation;
import com.lanrono.driver.app.UIHelper;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluationTagView extends TagViewGroup {
    private boolean isPoor;
    private List<View> evaluationViewList = new ArrayList<>();
    /**
     * Contents of the checked tags, reset and refilled from the entities' check flags on every
     * rebuild, and edited in place by taps in the default mode.
     */
    private List<String> selectList = new ArrayList<>();
    private List<FixedEvaluation.GetLabelDataListEntity> evaluationTagList;
    /**
     * When false, every tag gets the selected style and no tap listener; it is set only through
     * the three-argument setEvaluationTagList.
     */
    private boolean isCheck = true;
    private int marginWidth = 26;
    private boolean isDelete = false;
    private boolean isUser = false;
    private boolean isUserAll = false;
    private OnUserTagClickLister onUserTagClickLister;

    public EvaluationTagView(Context context) {
        super(context);
    }

    public EvaluationTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indices: 0 is the margin width (46 px default here, against 26 for the
        // one-argument constructor), 1 delete mode, 2 user-all mode, 3 user mode.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EvaluationTagView, 0, 0);
        marginWidth = a.getDimensionPixelSize(0, 46);
        isDelete = a.getBoolean(1, false);
        isUser = a.getBoolean(3, false);
        isUserAll = a.getBoolean(2, false);
        a.recycle();
    }

    public void setOnUserTagClickLister(OnUserTagClickLister onUserTagClickLister) {
        this.onUserTagClickLister = onUserTagClickLister;
    }

    /**
     * Joins every label's content with commas, so contents A and B give "A,B"; evaluationTagList
     * is null until setEvaluationTagList runs, so that call must come first.
     */
    public String getAllTagList() {
        String lists = "";
        for (int i = 0; i < evaluationTagList.size(); i++) {
            if (i != 0) {
                lists = lists + ",";
            }
            lists = lists + evaluationTagList.get(i).getContent();
        }
        return lists;
    }

    /**
     * Same comma join over the checked contents; returns an empty string when nothing is checked.
     */
    public String getSelectList() {
        String lists = "";
        for (int i = 0; i < selectList.size(); i++) {
            if (i != 0) {
                lists = lists + ",";
            }
            lists = lists + selectList.get(i);
        }
        return lists;
    }

    /**
     * Only tags built afterwards use this value, and the next setEvaluationTagList call replaces
     * it with its own argument.
     */
    public void setIsPoor(boolean isPoor) {
        this.isPoor = isPoor;
    }

    private View getEvaluationTagView(final FixedEvaluation.GetLabelDataListEntity evaluationTagMode) {
        // Preset selections are recorded here so getSelectList reports them right after a rebuild.
        if (evaluationTagMode.isCheck()) {
            selectList.add(evaluationTagMode.getContent());
        }
        LinearLayout tag = (LinearLayout) View.inflate(getContext(), R.layout.view_evaluation_tag, null);
        MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = UIHelper.getDpNum(getContext(), 10);
        params.topMargin = UIHelper.getDpNum(getContext(), 10);
        tag.setLayoutParams(params);
        // The entity travels with the view so the default-mode tap handler can read it back
        // through getTag.
        tag.setTag(evaluationTagMode);
        ImageView img = (ImageView) tag.findViewById(R.id.view_tag_poor_img);
        TextView name = (TextView) tag.findViewById(R.id.view_tag_name);
        img.setVisibility(isPoor ? VISIBLE : GONE);
        // In the delete, user and user-all modes the look follows the mode, not selection: delete
        // or user-all get the blue background, user alone the plain one, and only delete mode uses
        // black text.
        if (isDelete || isUser || isUserAll) {
            tag.setBackgroundResource(isDelete || isUserAll ? R.drawable.select_poor_evaluation_blue_bg : R.drawable.select_good_evaluation_bg);

            name.setTextColor(isDelete ? getContext().getResources().getColor(R.color.text_black) : getContext().getResources().getColor(R.color.personal_text_gray));
        } else {
            // Default mode: checked tags, or every tag when the list is not checkable, get the red
            // background; poor tags keep their layout text colour.
            if (evaluationTagMode.isCheck() || !isCheck) {
                tag.setBackgroundResource(isPoor ? R.drawable.select_poor_evaluation_red_bg : R.drawable.select_good_evaluation_red_bg);
                if (!isPoor) {
                    name.setTextColor(getContext().getResources().getColor(R.color.back_red));
                }
            } else {
                tag.setBackgroundResource(R.drawable.select_good_evaluation_bg);
                name.setTextColor(getContext().getResources().getColor(R.color.personal_text_gray));
            }
        }
        name.setText(evaluationTagMode.getContent());
        final ImageView del = (ImageView) tag.findViewById(R.id.view_tag_del_img);
        // The delete icon shows on every tag in delete mode, and in user mode only on entities
        // whose delete flag is set.
        del.setVisibility(isDelete || (isUser && evaluationTagMode.isDelete()) ? VISIBLE : GONE);
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears of the removal in delete mode or for flagged entities;
                // outside delete mode the flag is cleared first so the rebuilt chip hides its
                // icon.
                if (onUserTagClickLister != null && (isDelete || evaluationTagMode.isDelete())) {
                    if (!isDelete) {
                        evaluationTagMode.setIsDelete(false);
                    }
                    onUserTagClickLister.onDelect(evaluationTagMode);
                }
                // Only delete mode drops the entity, and because the list is held by reference
                // this edits the caller's list too.
                if (isDelete) {
                    evaluationTagList.remove(evaluationTagMode);
                }
                setEvaluationTagList(isPoor, evaluationTagList);
            }
        });
        if (isCheck && !isDelete) {
            tag.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isUser) {
                        // User mode uses the entity's delete flag as its selection: setting it
                        // fires onSelect, clearing it fires onDelect, and the group is then
                        // rebuilt.
                        evaluationTagMode.setIsDelete(evaluationTagMode.isDelete() ? false : true);
                        if (evaluationTagMode.isDelete()) {
                            if (onUserTagClickLister != null) {
                                onUserTagClickLister.onSelect(evaluationTagMode);
                            }
                            del.setVisibility(VISIBLE);
                        } else {
                            del.setVisibility(GONE);
                            if (onUserTagClickLister != null) {
                                onUserTagClickLister.onDelect(evaluationTagMode);
                            }
                        }
                        setEvaluationTagList(isPoor, evaluationTagList);
                    } else {
                        FixedEvaluation.GetLabelDataListEntity evaluationTagMode = (FixedEvaluation.GetLabelDataListEntity) v.getTag();
                        // Default mode flips the check flag and restyles this chip in place
                        // without a rebuild, adding the content to selectList only if it is not
                        // already there.
                        evaluationTagMode.setIsCheck(evaluationTagMode.isCheck() ? false : true);
                        if (evaluationTagMode.isCheck()) {
                            if (!selectList.contains(evaluationTagMode.getContent())) {
                                selectList.add(evaluationTagMode.getContent());
                            }
                            tag.setBackgroundResource(isPoor ? R.drawable.select_poor_evaluation_red_bg : R.drawable.select_good_evaluation_red_bg);
                            if (!isPoor) {
                                name.setTextColor(getContext().getResources().getColor(R.color.back_red));
                            }
                        } else {
                            if (selectList.contains(evaluationTagMode.getContent())) {
                                selectList.remove(evaluationTagMode.getContent());
                            }
                            tag.setBackgroundResource(R.drawable.select_good_evaluation_bg);
                            name.setTextColor(getContext().getResources().getColor(R.color.personal_text_gray));
                        }
                    }
                }
            });
        }

        return tag;
    }

    /**
     * Clears all chips and inflates one per entity in list order; selectList is reset first so it
     * mirrors only the given entities' check flags.
     */
    public void setEvaluationTagList(boolean isPoor, List<FixedEvaluation.GetLabelDataListEntity> evaluationTagList) {
        removeAllViews();
        this.isPoor = isPoor;
        this.evaluationTagList = evaluationTagList;
        selectList = new ArrayList<>();
        evaluationViewList = new ArrayList<>();
        for (int i = 0; i < evaluationTagList.size(); i++) {
            View view = getEvaluationTagView(evaluationTagList.get(i));
            addView(view);
        }
    }

    public void setEvaluationTagList(boolean poor, List<FixedEvaluation.GetLabelDataListEntity> evaluationTagModes, boolean isCheck) {
        // Stored before the rebuild because each chip reads it while being built, and it stays in
        // force for later rebuilds.
        this.isCheck = isCheck;
        setEvaluationTagList(poor, evaluationTagModes);

    }

    /**
     * Fired by delete-icon taps and by user-mode tag toggles; both callbacks receive the list's
     * own entity object.
     */
    public interface OnUserTagClickLister {
        void onSelect(FixedEvaluation.GetLabelDataListEntity evaluationTagMode);

        void onDelect(FixedEvaluation.GetLabelDataListEntity evaluationTagMode);
    }
}
