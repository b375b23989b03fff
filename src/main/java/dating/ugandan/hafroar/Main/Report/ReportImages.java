/*
 * Image-selection step for reports about photos. It fetches the reported user's profile by
 * Constant.id, shows its image URLs in a two-column grid and lets the user toggle any number of
 * them. Each toggle rewrites Constant.reportingImages with the current selection as one string,
 * which ReportDetails2 later sends as images. The inner adapter keeps the selection and reaches
 * back into the activity through the static btnContinue, which it enables while at least one image
 * is selected. Continue leads to ReportDetails2.
 */
package dating.ugandan.hafroar.Main.Report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dating.ugandan.hafroar.Main.Adapters.ItemOffsetDecoration;
import dating.ugandan.hafroar.Main.Adapters.ReportAdapterMessages;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SquareImage;
import dating.ugandan.hafroar.Main.Models.ReportModel;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportImages extends AppCompatActivity {


    private TextView wontTell, cancel;
    /**
     * Static so the inner adapter's click handler can enable and disable it. It refers to the
     * button of the most recently created instance.
     */
    public static Button btnContinue;
    String email, id, username;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static ReportImages ma;

    String reason, type;
    RecyclerView recyclerView;
    CountryAdapter adapter;


    GridLayoutManager gridLayoutManager;
    private ProgressBar progressBarMsg;
    private ArrayList<ReportModel> ReportList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_images);

        recyclerView = findViewById(R.id.reportRecycler);
        btnContinue = findViewById(R.id.btnContinue);
        cancel = findViewById(R.id.cancel);
        wontTell = findViewById(R.id.wontTell);
        progressBarMsg = findViewById(R.id.progressBarMsg);

        ma = this;

        email =Constant.email;
        // id must be copied before ProfileData runs, because that request sends it to choose whose
        // images to fetch.
        id = Constant.id;
        username = Constant.username;
        // Update the TextView with the formatted string
        wontTell.setText(String.format(getString(R.string.we_won_t_tell), username));

        ReportList = new ArrayList();

        ProfileData();

        gridLayoutManager = new GridLayoutManager(this, 2);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset_dec);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CountryAdapter(ReportList, ReportImages.this);
        recyclerView.setAdapter(adapter);
        // Queues a refresh on the UI thread to run after onCreate returns. The images themselves
        // arrive later in ProfileData's callback, which refreshes the adapter again.
        recyclerView.post(new Runnable(){
            @Override
            public void run() {
                adapter.notifyDataSetChanged(); // data set changed
            }
        });


        cancel.setOnClickListener(v ->{
            Library.dialogReportCancel(ReportImages.this);
        });

        btnContinue.setOnClickListener(v ->{
            startActivity(new Intent(ReportImages.this, ReportDetails2.class));

        } );


        // photos is the List.toString() of the selected URLs. For example, selecting a then b
        // gives "[a, b]", and that bracketed text is stored as-is.
        adapter.setOnItemClickListener((position, photos) -> {
            Constant.reportingImages = photos;

        });


    }

    /**
     * Requests getSingleProfile for id and appends the image field of each entry in the response's
     * images array to ReportList, in server order. The progress bar is hidden as soon as any
     * response arrives. A missing images array or image field throws a JSONException, which is
     * only logged, and the adapter is then not notified.
     */
    private void ProfileData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.callApi(ReportImages.this, "https://dating-api.example/app/usd/v2/apiv4.php", "getSingleProfile", jsonObject, s -> {
            progressBarMsg.setVisibility(View.GONE);
            try {
                JSONObject object = new JSONObject(s);
                JSONArray jsonArray = object.getJSONArray("images");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ReportList.add(new ReportModel(jsonObject1.getString("image")));
                }


                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                Library.log("passionsjson", e.toString());

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    /**
     * Grid adapter over ReportList that tracks the selection twice. selectedPositions holds
     * adapter positions and drives the check mark and border. dataSelected holds image URLs and is
     * what gets reported. The click handler updates both together, and they must stay in step.
     */
    final class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder>
    {
        private List<ReportModel> listItemss;
        Context context;
        private ReportAdapterMessages.OnItemClickListener listener;
        /**
         * Selected URLs in tap order. Its toString() is the string the listener receives.
         */
        ArrayList<String> dataSelected = new ArrayList<>();
        private List<Integer> selectedPositions = new ArrayList<>();




        public CountryAdapter(List<ReportModel> listItemss, Context context)
        {
            this.listItemss = listItemss;
            this.context = context;
        }


        public void setOnItemClickListener(final ReportAdapterMessages.OnItemClickListener listener){
            this.listener = listener;
        }

        @Override
        public CountryAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            // inflate the item layout and wrap it in a view holder
            View v = LayoutInflater.from(context).inflate(R.layout.layout_item_report_images, viewGroup, false);
            return new CountryAdapter.MyViewHolder(v);
        }



        // this method is binding all the attributes of xml file
        @Override
        public void onBindViewHolder(CountryAdapter.MyViewHolder viewHolder, int i)
        {
            // by positon we are handling every item of recyclerview
            ReportModel ord = listItemss.get(i);


            // Placeholder and error both show plain white, so an image that fails to load looks
            // like a blank tile.
            Picasso.get().load(ord.name)
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .into(viewHolder.imageViewMain);

            // Check if the current position is selected and update accordingly
            if (selectedPositions.contains(viewHolder.getBindingAdapterPosition())) {
                viewHolder.imageCheck.setVisibility(View.VISIBLE); // Show checked state
                viewHolder.imgMain.setBackgroundResource(R.drawable.checked_border_corners); // Set background for selected
            } else {
                viewHolder.imageCheck.setVisibility(View.GONE); // Hide checked state
                viewHolder.imgMain.setBackgroundResource(0); // Reset background
            }
            // Set click listener for the image
            viewHolder.imageViewMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from i, because the
                    // item may have moved since it was bound. NO_POSITION means the view is being
                    // removed, so the toggle is skipped.
                    int position = viewHolder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (selectedPositions.contains(position)) {
                            // Integer.valueOf forces the remove(Object) overload. remove(int)
                            // would delete by index instead.
                            selectedPositions.remove(Integer.valueOf(position));
                            dataSelected.remove(ord.name);
                        } else {
                            selectedPositions.add(position);
                            dataSelected.add(ord.name);
                        }
                        // Rebinds only this item so its check mark and border show the new state.
                        notifyItemChanged(position);
                    }
                    // Runs even when the position was stale, so the button always follows the
                    // selection count: one or more selected enables it, zero disables it.
                    btnContinue.setEnabled(dataSelected.size() >= 1);

                    // Also called after a deselection, so Constant.reportingImages always matches
                    // the latest selection and becomes "[]" once everything is cleared.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position, getSelectedNames().toString());
                    }
                }
            });

        }



        // this method is giving the size of the list
        @Override
        public int getItemCount()
        {
            return listItemss.size();
        }



        // Method to retrieve the list of selected names
        public List<String> getSelectedNames() {
            return dataSelected;
        }

        // Holds references to the views of a grid item
        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            SquareImage imageViewMain;
            RelativeLayout imgMain;
            ImageView imageCheck;


            public MyViewHolder(View itemView)
            {
                super(itemView);
                imageViewMain = itemView.findViewById(R.id.imageViewMain);
                imgMain = itemView.findViewById(R.id.imgMain);
                imageCheck = itemView.findViewById(R.id.imageCheck);
            }
        }
    }


}
