/*
 * Builds one slide for a slider widget by inflating a layout and loading the slide's image URL
 * into its image view through the application's shared Volley ImageLoader. The whole slide is
 * clickable, and a click opens the slide's link URL with a view intent.
 */
package com.elravia.coolify.flat.chart;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.solvefen.util.StringUtils;
import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.model.Slider;
import com.elravia.ui.slider.BaseSliderView;
import com.android.volley.toolbox.ImageLoader;

public final class SliderItemView extends BaseSliderView implements OnClickListener
{
	private Slider slider;
	
	public SliderItemView(Context context, Slider slider)
	{
		super(context);
		
		this.slider = slider;
		
	}

	@Override
	public final View getView()
	{
		
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.slideritemlayout, null);
		final ImageView target = (ImageView)view.findViewById(R.id.sliderImage);
		// Zero for both default and error images leaves the view unchanged while loading and on
		// failure.
		final ImageLoader.ImageListener imageTarget = ImageLoader.getImageListener(target, 0, 0);
		
		if (!StringUtils.isEmpty(slider.getImageUrl()))
		{
			// A max width and height of 0 ask Volley for the image without downscaling.
			CoolifyApplication.getInstance().getImageLoader().get(slider.getImageUrl(), imageTarget, 0, 0, ScaleType.CENTER_INSIDE);
		}
		
		view.setOnClickListener(this);
		
		return view;
		
	}

	@Override
	public final void onClick(View v)
	{
		
		// Any failure, such as no app handling the link, is logged rather than thrown; NEW_TASK
		// allows starting from a context that is not an activity.
		try
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse(this.slider.getUrl()));
			this.getContext().startActivity(i);
		}
		catch (Exception e)
		{
			Log.e("Exception", "e", e);
		}
		
	}
	
	
}
