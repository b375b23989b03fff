/*
 * Opens one profile-edit page, chosen by the intent's "type" extra, and closes when that page
 * reports its step done. onCreate asks pageFor for the page, which is either a dedicated fragment
 * or a FragmentDetail that detail() builds with a title and a choice list in its arguments. A
 * missing or unmatched type shows a toast and finishes at once. Each page casts its context to its
 * OnStepCompletedListener on attach and calls onStepCompleted, which closes the screen.
 */
package dating.ugandan.hafroar.Main.Tests;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dating.ugandan.hafroar.R;

/**
 * Edits one profile attribute on its Main.Tests page, chosen by the extra "type" (EditProfile's
 * OpenLife/OpenBasics). The page saves the choice itself; when it reports the step done, the
 * screen closes and EditProfile shows the new value on resume.
 */
public class EditProfileActivity extends AppCompatActivity implements FragmentLookingFor.OnStepCompletedListener,
        FragmentLoveStyle.OnStepCompletedListener, FragmentPersonality.OnStepCompletedListener,
        FragmentPets.OnStepCompletedListener, FragmentSmoking.OnStepCompletedListener,
        FragmentWorkout.OnStepCompletedListener, FragmentZodiac.OnStepCompletedListener,
        GenderFragment.OnStepCompletedListener, SmokingFragment.OnStepCompletedListener,
        FragmentDetail.OnStepCompletedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_activity);
        // The close button is wired before the restore check, so it also works after the activity
        // is re-created.
        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        // On re-creation the fragment manager restores the page already in pageContainer, so
        // adding another here would stack a second page.
        if (savedInstanceState != null) return;
        Fragment page = pageFor(getIntent().getStringExtra("type"));
        // A null here covers both a missing extra and any type with no case below.
        if (page == null) {
            Toast.makeText(this, "This detail can't be edited yet", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // replace leaves pageContainer holding only this one page.
        getSupportFragmentManager().beginTransaction().replace(R.id.pageContainer, page).commit();
    }

    static Fragment pageFor(String type) {
        // A switch on a null String throws NullPointerException, so null is answered here first.
        if (type == null) return null;
        switch (type) {
            case "pets": return new FragmentPets();
            case "exercise": return new FragmentWorkout();
            case "smoke": return new FragmentSmoking();
            case "starsign": return new FragmentZodiac();
            case "love": return new FragmentLoveStyle();
            case "personality": return new FragmentPersonality();
            case "lookingfor": return new FragmentLookingFor();
            case "premium": return new FragmentPremium();
            // For example, "diet" gives a FragmentDetail whose arguments hold type "diet", title
            // R.string.detail_diet and choices R.array.detail_diet.
            case "diet": return detail(type, R.string.detail_diet, R.array.detail_diet);
            case "drink": return detail(type, R.string.detail_drink, R.array.detail_drink);
            case "languages": return detail(type, R.string.detail_languages, R.array.detail_languages);
            case "education": return detail(type, R.string.detail_education, R.array.detail_education);
            case "comm": return detail(type, R.string.detail_comm, R.array.detail_comm);
            case "kids": return detail(type, R.string.detail_kids, R.array.detail_kids);
            default: return null;
        }
    }

    /** One page for the details with a plain list of choices: the type, its title and choices. */
    static Fragment detail(String type, int title, int choices) {
        // The values travel as fragment arguments rather than fields, so the framework can restore
        // them through the no-argument constructor. FragmentDetail reads them again in
        // onCreateView.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("title", title);
        bundle.putInt("choices", choices);
        return new FragmentDetail(bundle);
    }

    @Override
    public void onStepCompleted(String step) {
        // The step name is not checked, so any page that completes closes the screen.
        finish();
    }
}
