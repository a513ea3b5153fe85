/*
 * Holds a Triangulator and the current UI state across activity recreation. Because
 * setRetainInstance keeps this fragment instance, the objects created in onCreate survive
 * configuration changes.
 */
package com.landenor.projecttriangle;

import android.app.Fragment;
import android.os.Bundle;

public class RetainedFragment extends Fragment {

    private Triangulator triangulator;
    private MainActivity.UiState uiState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        triangulator = new Triangulator();
        // A newly created fragment starts in the SELECT state.
        uiState =  MainActivity.UiState.SELECT;
        // retain this fragment
        setRetainInstance(true);
    }

    public Triangulator getTriangulator() {
        return this.triangulator;
    }

    public MainActivity.UiState getUiState() {
        return this.uiState;
    }

    public void setUiState(MainActivity.UiState uiState) {
        this.uiState = uiState;
    }


}
