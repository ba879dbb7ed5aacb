/*
 * Builds a shared custom title bar for subclass screens by inflating a layout into the support
 * action bar, then caches its buttons and text views in protected fields. Subclasses toggle those
 * views with the visibility setters and change their text or images. They override the empty click
 * handlers, which the layout's views are expected to call. Back presses, whether from the hardware
 * key or the bar's back view, finish the activity with the shared exit transition. The scan
 * handler starts the QR scan activity under request code 0, so a subclass that needs the result
 * reads it in onActivityResult.
 */
package com.melraro.base.activity.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baozi.Zxing.ActivityScan;
import com.melraro.base.application.Const;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.patients.picc.R;

@SuppressLint("InflateParams")
public class BaseNavigateActivity extends BaseActivity {

    protected TextView titleTextView2;
    protected TextView scanTextView;
    protected TextView saveTextView;
    protected ImageView shutcutImageView;
    protected ImageView personImageView;
    protected ImageView navigate_add;
    protected ImageView navigate_bar_refresh;
    protected ImageView navigate_iv_red;
    protected ImageView action_bar_right_iv;
    protected TextView action_bar_right_tv;
    protected TextView titleTextView;
    protected RadioGroup navigate_bar_title_rg_option;

    protected ImageView barcodeButton;
    protected ImageView cancelButton;
    private View backButton;
    protected ImageView ordersButton;
    protected ImageView booksButton;
    protected ImageView saveEventButton;
    private ActionBar actionBar;

    /**
     * The view is inflated with a null parent because the action bar has not yet taken it, so
     * layout parameters are given separately.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must supply an action bar, or getSupportActionBar returns null and the
        // following calls throw.
        actionBar = getSupportActionBar();
        View view = LayoutInflater.from(this).inflate(R.layout.navigate_bar_title, null);
        // MATCH_PARENT width with horizontal centring lets the custom bar span the toolbar while
        // its content stays centred.
        android.support.v7.app.ActionBar.LayoutParams layout = new android.support.v7.app.ActionBar.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER_HORIZONTAL;
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the default title
        // and home icon are hidden and only the custom view shows.
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(view, layout);
        // The support action bar places the custom view inside a Toolbar. Zeroing its content
        // insets removes the default start padding so the bar reaches both edges.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // findViewById searches the whole window, which now includes the action bar's custom view.
        // An id absent from the layout leaves its field null, and the matching setter would then
        // throw.
        titleTextView = (TextView) findViewById(R.id.navigate_bar_title);
        titleTextView2 = (TextView) findViewById(R.id.navigate_bar_title_2);
        scanTextView = (TextView) findViewById(R.id.navigate_bar_scan);
        saveTextView = (TextView) findViewById(R.id.navigate_bar_save);
        shutcutImageView = (ImageView) findViewById(R.id.navigate_bar_shortcut);
        personImageView = (ImageView) findViewById(R.id.navigate_bar_person);
        navigate_bar_refresh = (ImageView) findViewById(R.id.navigate_bar_refresh);
        navigate_iv_red = (ImageView) findViewById(R.id.navigate_iv_red);
        backButton = findViewById(R.id.navigate_button_back);
        ordersButton = (ImageView) findViewById(R.id.navigate_button_orders);
        booksButton = (ImageView) findViewById(R.id.navigate_button_books);
        cancelButton = (ImageView) findViewById(R.id.navigate_button_cancel);
        saveEventButton = (ImageView) findViewById(R.id.navigate_save_event);
        barcodeButton = (ImageView) findViewById(R.id.navigate_save_barcode);
        navigate_add = (ImageView) findViewById(R.id.navigate_add);
        action_bar_right_tv = (TextView) findViewById(R.id.action_bar_right_tv);
        action_bar_right_iv = (ImageView) findViewById(R.id.action_bar_right_iv);

        // Starts from the activity's title, usually its manifest label; setTitleMy can replace it
        // later.
        titleTextView.setText(getTitle());
        // Caps the title at half the screen width, for example 540 px on a 1080 px screen, so long
        // titles do not push into the side buttons.
        titleTextView.setMaxWidth(ScreenUtil.getWidth(this) / 2);
        navigate_bar_title_rg_option = (RadioGroup) findViewById(R.id.navigate_bar_title_rg_option);
    }

    /**
     * The view argument is ignored, which lets onKeyDown pass null and share the same
     * finish-and-transition path.
     */
    public void onClickTopBack(View v) {
        finish();
        // Runs after finish() so the exit animation replaces the default one for this close.
        Const.overridePendingTransitionFinish(this);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button frees its space in the bar; the setters below
     * follow the same rule.
     */
    protected void setSaveBarcodeVisibility(boolean bool) {
        if (bool) {
            barcodeButton.setVisibility(View.VISIBLE);
        } else {
            barcodeButton.setVisibility(View.GONE);
        }
    }

    protected void setSaveEventVisibility(boolean bool) {
        if (bool) {
            saveEventButton.setVisibility(View.VISIBLE);
        } else {
            saveEventButton.setVisibility(View.GONE);
        }
    }

    protected void setCancelVisibility(boolean bool) {
        if (bool) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    protected void setBackVisibility(boolean bool) {
        if (bool) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    protected void setOrdersVisibility(boolean bool) {
        if (bool) {
            ordersButton.setVisibility(View.VISIBLE);
        } else {
            ordersButton.setVisibility(View.GONE);
        }
    }

    protected void setBooksVisibility(boolean bool) {
        if (bool) {
            booksButton.setVisibility(View.VISIBLE);
        } else {
            booksButton.setVisibility(View.GONE);
        }
    }

    protected void setScanVisibility(boolean bool) {
        if (bool) {
            scanTextView.setVisibility(View.VISIBLE);
        } else {
            scanTextView.setVisibility(View.GONE);
        }
    }

    protected void setSaveVisibility(boolean bool) {
        if (bool) {
            saveTextView.setVisibility(View.VISIBLE);
        } else {
            saveTextView.setVisibility(View.GONE);
        }
    }

    protected void setShortcutVisibility(boolean bool) {
        if (bool) {
            shutcutImageView.setVisibility(View.VISIBLE);
        } else {
            shutcutImageView.setVisibility(View.GONE);
        }
    }

    protected void setPersonVisibility(boolean bool) {
        if (bool) {
            personImageView.setVisibility(View.VISIBLE);
        } else {
            personImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the person icon to the personal-settings drawable without changing its visibility.
     */
    protected void setPersonalView() {
        personImageView.setImageResource(R.drawable.top_title_bar_chat_personal_set);
    }

    protected void setRefreshVisibilety(boolean bool) {
        if (bool) {
            navigate_bar_refresh.setVisibility(View.VISIBLE);
        } else {
            navigate_bar_refresh.setVisibility(View.GONE);
        }
    }

    protected void setAddVisibility(boolean bool) {
        if (bool) {
            navigate_add.setVisibility(View.VISIBLE);
        } else {
            navigate_add.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a string resource id, not literal text, and overwrites the title set in onCreate.
     */
    protected void setTitleMy(int res) {
        titleTextView.setText(getString(res));
    }

    protected void setSaveTextView(int res) {
        saveTextView.setText(getString(res));
    }

    protected void setRefreshImage(int res) {
        navigate_bar_refresh.setImageResource(res);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // event process/////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void onClickSave(View v) {
    }

    /**
     * Empty hook for subclasses to override when the shortcut icon is tapped.
     */
    public void onClickShortcut(View v) {
    }

    public void onClickPerson(View v) {
    }

    /**
     * The back key is routed through onClickTopBack so it closes with the same transition as the
     * on-screen back view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onClickTopBack(null);
                // Returning true consumes the event, so the framework's default back handling does
                // not also run.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Request code that identifies the scan result when it returns to onActivityResult.
     */
    private static final int QR_SCAN_REQUEST = 0;

    public void onClickScan(View v) {
        Intent intent = new Intent(this, ActivityScan.class);
        // Extra read by ActivityScan to choose QR-code scanning.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        startActivityForResult(intent, QR_SCAN_REQUEST);
        Const.overridePendingTransition(this);
    }

}
