package com.bridano.sdkandroid.core;

import android.app.Fragment;

/** A screen of the ad (player, landing) with its placement, campaign and settings; leaving it returns to the game. */
public class BaseFragment extends Fragment implements CancelableFragment {
    protected PlacementWithZone placementWithZone;
    protected Campaign campaign;
    protected AppSettings settings;

    @Override
    public void onUserCancel() {
        // The back key ends the whole ad activity, not just this screen.
        exitToGame();
    }

    public void exitToGame() {
        // getActivity is null once the fragment is detached, and then nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
