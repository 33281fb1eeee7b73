/*
 * Live-room screen. It reads the room info from the intent, inflates its layout by resource name,
 * stacks three fragments in named containers and closes on the close button.
 */
package com.daldara.zhibomodel.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.daldara.zhibomodel.models.DaldaRaLiveDesc;

/**
 * Live room: the player (LiveFrag) under the chat layers (InteractiveFrag) and the anchor card
 * (LayerFrag2). Started by BBSZhiBoController for request 666 with extras liveId and liveDesc.
 */
public class BBSZhiBoActivity extends FragmentActivity {
    public DaldaRaLiveDesc liveDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state keeps the fragment manager from restoring old
        // fragments, so the transaction below never adds duplicates after recreation.
        super.onCreate(null);
        // Must come before setContentView for the window feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read before the fragments are added, because InteractiveFrag reads this field from the
        // activity.
        liveDesc = (DaldaRaLiveDesc) getIntent().getSerializableExtra("liveDesc");
        // Layouts and ids are resolved by name at runtime; a missing name resolves to 0.
        setContentView(getResources().getIdentifier("bbs_zhibo", "layout", getPackageName()));
        // Added in order, so the player is drawn first, under the chat layers and the anchor card.
        getSupportFragmentManager().beginTransaction()
                .add(id("zhibo_live"), new LiveFrag(liveDesc))
                .add(id("zhibo_interactive"), new InteractiveFrag())
                .add(id("zhibo_layer"), new LayerFrag2(liveDesc))
                .commit();
        findViewById(id("zhibo_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }
}
