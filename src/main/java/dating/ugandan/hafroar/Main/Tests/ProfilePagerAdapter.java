/*
 * Pager adapter over a FragmentManager that reports zero pages, so a ViewPager using it asks
 * getItem for nothing; it also holds edit flags for three steps.
 */
package dating.ugandan.hafroar.Main.Tests;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ProfilePagerAdapter extends FragmentPagerAdapter {

    private boolean isGenderEdited = false;
    private boolean isSmokingEdited = false;
    private boolean isRelationshipStatusEdited = false;


    public ProfilePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        return null;
    }

    @Override
    public int getCount() {
       return 0;
    }

    /**
     * Only stores the flag; no page is redrawn by this call.
     */
    public void setGenderEdited(boolean isEdited) {
        isGenderEdited = isEdited;

    }
}
