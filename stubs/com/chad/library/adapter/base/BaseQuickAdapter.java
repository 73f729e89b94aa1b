// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not the real library): a RecyclerView adapter
// over a list that inflates one item layout, lets the subclass fill each row in convert(), and
// can play a simple entry animation on each row the first time it is shown.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 1;
    public static final int SLIDEIN_BOTTOM = 3;

    private final int mLayoutResId;
    private List<T> mData;
    private boolean mAnimationEnabled;
    private int mAnimationType = ALPHAIN;
    /** Highest adapter position that has already been animated. */
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data;
    }

    /** Fills the row for one item. */
    protected abstract void convert(K helper, T item);

    /** Uses the given list as the data and redraws. Rows already animated are not animated again. */
    public void setNewData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Turns on the entry animation: a fade in. */
    public void openLoadAnimation() {
        mAnimationEnabled = true;
    }

    /** Turns on the entry animation with ALPHAIN (fade in) or SLIDEIN_BOTTOM. */
    public void openLoadAnimation(int animationType) {
        mAnimationEnabled = true;
        mAnimationType = animationType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    /** Animates the row if animation is on and its position has not been shown before. */
    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mAnimationEnabled && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            Animation animation = mAnimationType == SLIDEIN_BOTTOM
                    ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
                    : new AlphaAnimation(0f, 1f);
            animation.setDuration(300);
            holder.itemView.startAnimation(animation);
        }
    }
}
