/*
 * Full-screen pager over a list of image URLs passed in one "photo" extra and separated by "[#]".
 * The current index lives in selection: swipes set it in onPageSelected, while the previous and
 * next buttons step it and move the pager. nav enables or dims the buttons at either end, and a
 * "current / total" label follows along. layout_info is a static reference to the info panel,
 * cleared when this instance is destroyed.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenrilin.touchgallery.GalleryWidget.GalleryViewPager;
import com.fenrilin.touchgallery.GalleryWidget.UrlPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;

import tr.brirovex.extras.MyTextView;

public class GaleriAll extends Activity
{
	protected Uri bmpUri;
	Bitmap bitmap;
	private String[] photo;
	MyTextView tv_page;
	MyTextView tv_title;
	public static RelativeLayout layout_info;
	LinearLayout top_right;
	LinearLayout next,prew;
	GalleryViewPager mViewPager;
	
	int selection = 0;
	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		// The split pattern escapes the brackets, so "a[#]b" gives two URLs, and text without the
		// separator gives one.
		photo = getIntent().getExtras().getString("photo").split("\\[#\\]");
		
		setMain();
	}

   
	private void setMain()
	{
		setContentView(R.layout.z_galery_all);
		
		tv_page = findViewById(R.id.tv_page);
		tv_title = findViewById(R.id.tv_title);
		layout_info = findViewById(R.id.layout_info);
		
		top_right = findViewById(R.id.top_right);
		top_right.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				finish();
			}
		});
		
		
		prew = findViewById(R.id.prew);
		prew.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// nav disables the buttons at the ends, so the step stays in range; onPageSelected
				// then writes the real position back into selection.
				mViewPager.setCurrentItem(--selection);
			}
		});
		
		next = findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				mViewPager.setCurrentItem(++selection);
			}
		});
		
		selection = 0;
		
		ArrayList<String> arraylist = new ArrayList<String>();
		Collections.addAll(arraylist, photo);
		
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, arraylist);
		
		mViewPager = findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one alive, so nearby images are not
		// rebuilt when swiping back.
		mViewPager.setOffscreenPageLimit(3);
    	mViewPager.setAdapter(pagerAdapter);
        
        // The page change listener is attached afterwards, so the first page's buttons and label
        // are set here directly.
        mViewPager.setCurrentItem(selection);
        nav(selection);
        // Shown one-based, for example "1 / 5" for the first of five photos.
        tv_page.setText(String.valueOf((selection+1))+" / "+photo.length);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) 
			{		
				selection = position;
				nav(position);
				tv_page.setText(String.valueOf((position+1))+" / "+photo.length);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {}	
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
		});
        
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		selection=0;
		// layout_info is static and shared, so it is cleared only while it still holds this
		// activity's view and not a newer instance's view.
		if(layout_info!=null && layout_info.getContext()==this)
			layout_info = null;
	}
	protected void nav(int selection)
	{
		// The first page is checked first; with a single photo the next button is disabled there too.
		if(selection==0)
		{
			prew.setEnabled(false);
			prew.setAlpha(0.5f);
			next.setEnabled(photo.length>1);
			next.setAlpha(photo.length>1?1:0.5f);
		}
		else if(selection==photo.length-1)
		{
			// Last page of several: only the previous button stays active.
			next.setEnabled(false);
			next.setAlpha(0.5f);
			prew.setEnabled(true);
			prew.setAlpha(1);
		}
		else
		{
			prew.setEnabled(true);
			prew.setAlpha(1);
			next.setEnabled(true);
			next.setAlpha(1);
		}
	}
}
