// Stand-in for the ADG ad SDK (an ad service, not served by any registry). There is no ad
// network here: each start reports that no ad came.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;

public class ADG extends View {
    private ADGListener m_Listener = null;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        // No ad network here, so the location id is not needed.
    }

    public void setAdListener(ADGListener listener) {
        m_Listener = listener;
    }

    /** Starts asking for ads; with no ad network here, none comes. */
    public void start() {
        if (m_Listener != null) {
            m_Listener.onFailedToReceiveAd();
        }
    }

    /** Stops asking for ads while the screen is hidden; nothing is asked here. */
    public void pause() {
    }
}
