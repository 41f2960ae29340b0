package com.daldatia.utils;

import com.daldatia.view.video.YSVideoView;

import java.util.Comparator;

/**
 * Orders video views by the peer id of their user, ascending or (with setisUp(false)) descending.
 * Views without a peer id sort before the others when ascending.
 */
public class PeerIDComparator implements Comparator<YSVideoView> {

    private boolean isUp = true;

    public void setisUp(boolean isUp) {
        this.isUp = isUp;
    }

    @Override
    public int compare(YSVideoView lhs, YSVideoView rhs) {
        String left = lhs.getPeerId() == null ? "" : lhs.getPeerId();
        String right = rhs.getPeerId() == null ? "" : rhs.getPeerId();
        int result = left.compareTo(right);
        return isUp ? result : -result;
    }
}
