/*
 * Pauses the shared image loader while the user drags a RecyclerView and resumes it when scrolling
 * goes idle. Settling after a fling leaves the loader as it was, so it stays paused until the list
 * stops.
 */
package com.quaralia.workplatform.widget;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadScrollListener extends RecyclerView.OnScrollListener {
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                imageLoader.pause();
                break;
            default:
                break;
        }
    }
}
