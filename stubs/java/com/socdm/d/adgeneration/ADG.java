// Stand-in for the ADG ad SDK (an ad service, not served by any registry). There is no ad
// network here: once the view is attached to a window it reports that no ad came.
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (m_Listener != null) {
            m_Listener.onFailedToReceiveAd();
        }
    }
}
