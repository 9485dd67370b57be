package com.torradex.mibarrio.app.login;

import android.support.v4.view.ViewPager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.login.LoginActivity;
import com.torradex.mibarrio.app.ui.login.LoginNewActivity;
import com.torradex.mibarrio.app.ui.login.LoginNewFragment;
import com.torradex.mibarrio.app.ui.register.RegisterFragmentActivity;
import com.torradex.mibarrio.app.ui.register.RegisterSimpleRevealFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class ScreensTest extends EntryTestCase {

    @Test
    public void theOtherEntryScreensOpenWithTheirLayouts() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.torradex.android.context.AtomicLibContext.getInstance().DEBUG_TOATS = true;
        assertNotNull(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.pin_edittext));
        LoginNewActivity loginNew = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        loginNew.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LoginNewFragment.newInstance(null)).commit();
        frame();
        assertNotNull(loginNew.findViewById(R.id.reveal_layout));
        RegisterFragmentActivity full = Robolectric.buildActivity(RegisterFragmentActivity.class).setup().get();
        ViewPager pager = (ViewPager) full.findViewById(R.id.view_pager_register);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            frame();
            System.out.println("STEP " + i + " " + ((SmartFragmentStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(i).getView());
        }
        RegisterSimpleRevealFragmentActivity reveal = Robolectric.buildActivity(RegisterSimpleRevealFragmentActivity.class).setup().get();
        frame();
        System.out.println("REVEAL " + reveal.findViewById(R.id.fab_next_step));
    }
}
