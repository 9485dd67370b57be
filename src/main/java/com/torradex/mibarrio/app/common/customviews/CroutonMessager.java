/*
 * Shows one custom Crouton banner at a time inside the activity's group_crouton container.
 * showCroutonMessage hides any earlier banner, makes the container visible, inflates and fills the
 * banner view, then shows it either until it is dismissed or for the long duration. dismiss hides
 * the container and cancels the current banner. The activity's layout must contain group_crouton.
 */
package com.torradex.mibarrio.app.common.customviews;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

public class CroutonMessager {

    /**
     * Required messages use this configuration and stay until they are dismissed; all others use
     * CONFIGURATION_LONG.
     */
    private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder().setDuration(
            Configuration.DURATION_INFINITE).build();
	private static final Configuration CONFIGURATION_LONG = new Configuration.Builder().setDuration(Configuration.DURATION_LONG).build();
	private final FragmentActivity context;
	/**
	 * The last banner shown, kept so that the next show or dismiss can remove it.
	 */
	private Crouton crouton;

	public CroutonMessager(FragmentActivity context) {
        this.context = context;
    }

	public void showCroutonMessage(final String titleMessage, String subtitle, final View.OnClickListener onClickListener, boolean isRequired, int iconResourceId){
		if(crouton!=null) crouton.hide();

        context.findViewById(R.id.group_crouton).setVisibility(View.VISIBLE);

		View crouton_view = context.getLayoutInflater().inflate(R.layout.crouton_custom_view,null);
		// With a listener, the whole banner is tappable. dismiss runs before the caller's action,
		// so the banner is already gone when that action starts.
		if(onClickListener!=null){
			View parentView = crouton_view.findViewById(R.id.container_crouton);
			parentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					onClickListener.onClick(v);
				}
			});
		}
		TextView  title = (TextView)crouton_view.findViewById(R.id.textView_title_crouton);
		TextView  subTitle = (TextView)crouton_view.findViewById(R.id.textView_subtitle_crouton);
		// 0 means no icon is given, and the layout's own icon is kept.
		if(iconResourceId!=0){
			ImageView icon = (ImageView)crouton_view.findViewById(R.id.icon_crouton);
			icon.setImageResource(iconResourceId);
		}
		// A null title keeps the layout's text. The subtitle is made visible only when one is
		// given.
		if(titleMessage!=null) 
			title.setText(titleMessage);
		if(subtitle!=null) {
			subTitle.setVisibility(View.VISIBLE);
			subTitle.setText(subtitle);
		}
		crouton = Crouton.make(context, crouton_view, R.id.group_crouton, (isRequired)?CONFIGURATION_INFINITE:CONFIGURATION_LONG);
		crouton.show();
	}
	
	public void dismiss(){
		if(crouton!=null){
			// The container is hidden so no empty space remains. The crouton field keeps its old
			// value, so a later dismiss repeats these calls.
			context.findViewById(R.id.group_crouton).setVisibility(View.GONE);
			crouton.hide();
			crouton.cancel();
		}
	}
	
}
