/*
 * An activity that overrides only the persistable-state variant of onCreate; it forwards both
 * bundles to its base class and then sets its content view from a layout id.
 */
package com.pelvolio.home.ucrop;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.pelvolio.home.base.KaolaBaseFragmentActivity;

public class UcropResultActivity extends KaolaBaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(0);

    }
}
