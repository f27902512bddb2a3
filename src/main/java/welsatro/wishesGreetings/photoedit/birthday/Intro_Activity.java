/*
 * Shows four intro layouts in a full-screen ViewPager; next moves one page forward. Past the last
 * page, next records through FirstLaunchPrefs that the intro was seen and opens Calender_Activity.
 * On any later launch, onCreate goes straight to Calender_Activity. The base context is wrapped by
 * Calligraphy so the library's font settings apply to inflated views.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import welsatro.wishesGreetings.photoedit.birthday.Calenderview.Calender_Activity;

public class Intro_Activity extends Activity {

    private ViewPager viewPager;
    private FirstLaunchPrefs introPrefs;
    private int[] pageLayouts;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Each page inflates pageLayouts[position] into the container and uses the view itself as the
     * page key, which is why isViewFromObject compares by identity.
     */
    public class IntroPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return Intro_Activity.this.pageLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            this.inflater = (LayoutInflater) Intro_Activity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = this.inflater.inflate(Intro_Activity.this.pageLayouts[position], container, false);
            // PagerAdapter expects instantiateItem to add the page view to the container;
            // destroyItem removes it again.
            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * All three callbacks are empty, so registering this listener changes nothing.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }
    };

    /**
     * Returns the current page index plus the offset; next passes 1.
     */
    private int getPageIndex(int val) {
        return this.viewPager.getCurrentItem() + val;
    }

    private void openHome() {
        // The flag is stored before leaving, so the intro is skipped on the next start.
        this.introPrefs.setFirstLaunch(false);
        startActivity(new Intent(this, Calender_Activity.class));
        finish();
    }

    /**
     * With four layouts, a tap on the last page (index 3) gives 4, which is not below 4, so
     * openHome runs instead of paging.
     */
    public void next(View view) {
        int newPage = getPageIndex(1);
        if (newPage < this.pageLayouts.length) {
            this.viewPager.setCurrentItem(newPage);
        } else {
            openHome();
        }
    }

    IntroPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.intro_activity);
        this.viewPager = findViewById(R.id.view_pager);
        // The layouts must be set before setAdapter, because getCount reads this array.
        this.pageLayouts = new int[]{R.layout.intro_screen1, R.layout.intro_screen2, R.layout.intro_screen3, R.layout.intro_screen4};
        this.pagerAdapter = new IntroPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        // Must exist before the first-launch check, since openHome writes through it.
        this.introPrefs = new FirstLaunchPrefs(this);
        this.viewPager.addOnPageChangeListener(this.pageListener);
        // When the intro was already seen, the pager is built anyway, but the activity moves on at
        // once.
        if (!this.introPrefs.isFirstLaunch()) {
            openHome();
            finish();
        }
    }
}
