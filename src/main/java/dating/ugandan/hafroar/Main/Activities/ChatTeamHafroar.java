/*
 * Shows the team chat stored in the local SQLite database and reloads it whenever a
 * "chat_team_hafroar" broadcast carrying extras arrives. onCreate registers the receiver, sets up
 * a bottom-anchored list and calls RefreshMessages. RefreshMessages re-reads getAllTeamChats,
 * installs a fresh ChatTeamAdapter, reverses the rows and scrolls to the last one. onResume and
 * onStop record in App whether this screen is in the foreground, and onDestroy unregisters the
 * receiver.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Adapters.ChatTeamAdapter;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.Tools;
import dating.ugandan.hafroar.Main.Helpers.sqlite.SqliteDbManager;
import dating.ugandan.hafroar.Main.Models.SChatsModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;
import java.util.Collections;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ChatTeamHafroar extends AppCompatActivity {

    RecyclerView mChatRecycler;
    String message;
    ArrayList<SChatsModel> messagesList;
    SqliteDbManager sqliteDbManager;
    ChatTeamAdapter ChatRoomAdapter;
    SharedPreference preference;

    Libs libs;


    /**
     * Only intents that carry extras trigger a reload; any exception from the reload is printed so
     * it does not propagate out of onReceive.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (intent.getExtras() != null) {
                    RefreshMessages(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the chat out of screenshots, screen recordings and the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        setContentView(R.layout.activity_team_chat);

        IntentFilter intentFilter = new IntentFilter("chat_team_hafroar");

        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

        libs = new Libs(this);
        preference = new SharedPreference(this);

        Tools.setSystemBarColorInt(this, Color.parseColor("#000000"));
        sqliteDbManager = new SqliteDbManager(this);
        boolean isFromSus = getIntent().getBooleanExtra("fromSus", false);

        mChatRecycler = findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short message list pinned to the bottom of the screen.
        linearLayoutManager.setStackFromEnd(true);

        mChatRecycler.setLayoutManager(linearLayoutManager);
        mChatRecycler.setHasFixedSize(false);


        OverScrollDecoratorHelper.setUpOverScroll(mChatRecycler,
                OverScrollDecoratorHelper.ORIENTATION_VERTICAL);


        messagesList = new ArrayList<SChatsModel>();
        messagesList = sqliteDbManager.getAllTeamChats();
        ChatRoomAdapter = new ChatTeamAdapter(this, messagesList);
        mChatRecycler.setAdapter(ChatRoomAdapter);


        RefreshMessages(true);


    }


    /**
     * Rebuilds the list from the database each time instead of appending, so any broadcast shows
     * every stored row. The rows are reversed after loading, so the adapter shows them in the
     * opposite order to getAllTeamChats. The view then scrolls to the final row; with 10 rows that
     * is position 9.
     */
    public void RefreshMessages(boolean firstLoad) {

        messagesList.clear();
        messagesList = sqliteDbManager.getAllTeamChats();

        ChatRoomAdapter = new ChatTeamAdapter(this, messagesList);
        mChatRecycler.setAdapter(ChatRoomAdapter);

        if (messagesList == null) return;

        Collections.reverse(messagesList);
        ChatRoomAdapter.notifyDataSetChanged();
        ChatRoomAdapter.notifyItemInserted(messagesList.size() - 1);


        mChatRecycler.scrollToPosition(messagesList.size() - 1);
    }

    public void back(View view) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set on resume but cleared only in onStop, so it stays true while the screen
        // is paused yet still visible.
        App.setTeamChatOpen(true);

    }

    @Override
    protected void onStop() {
        super.onStop();
        App.setTeamChatOpen(false);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch ignores it.
            unregisterReceiver(broadcastReceiver);

        } catch (Exception e) {
        }


    }
}
