/*
 * Lets the user decorate the image left in EditActivity.transferBitmap and then save the result. A
 * blurred copy sits behind the main image, and an overlay drawable with adjustable alpha sits on
 * top of it. Stickers, and text rendered to bitmaps, are added as StickerView children of rl_main,
 * with mCurrentSticker tracking the one in edit mode and deselectListener switching edit mode off
 * before each toolbar action or canvas tap. Four tool buttons toggle bottom panels so that opening
 * one hides the others, and the text button opens a full-screen dialog whose preview is captured,
 * cropped and placed as a sticker. Saving draws rl_main into a bitmap, writes it as a JPEG to
 * external storage, publishes it through the static savedBitmap and savedPath, and opens
 * SavePreviewActivity; an OK result from that screen finishes this one too.
 */
package cocktail.editor.manphotoeditor.boyphotoeditor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cocktail.editor.manphotoeditor.boyphotoeditor.R;
import cocktail.editor.manphotoeditor.boyphotoeditor.util.MyApplication;
import cocktail.editor.manphotoeditor.boyphotoeditor.views.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

import unnamed.BlurUtil;
import unnamed.ColorAdapter;
import unnamed.DeselectListener;
import unnamed.FontAdapter;
import unnamed.OverlayAdapter;
import unnamed.OverlayItem;
import unnamed.StickerAdapter;
import unnamed.StickerView;

/**
 * Implements View.OnClickListener so that onClick below handles the save button and the five tool
 * buttons by view id; the back button has its own listener.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    private OverlayAdapter overlayAdapter;
    private ImageView backButton, saveButton, mainImage, blurImage, overlayImage;
    /**
     * These are public static, so they outlive the instance: captureView overwrites snapshot and
     * snapshotCanvas on every call, and onClick stores the saved image in savedBitmap.
     */
    public static Bitmap snapshot, savedBitmap;
    public static Canvas snapshotCanvas;
    /**
     * Set by saveBitmap to the absolute path of the JPEG it writes, and reset to null when the
     * write fails.
     */
    public static String savedPath;

    private LinearLayout stickerButton, overlayButton, blurButton, ratioButton, textButton, overlayPanel, blurPanel, ratioPanel;
    private HorizontalListView stickerList, overlayList;
    private StickerAdapter mStickerAdapter;
    private SeekBar overlaySeekBar, blurSeekBar, ratioSeekBar;
    private FrameLayout rl_main;

    /**
     * Drawable ids of the sticker thumbnails, filled by loadStickerIds; the adapter and the item
     * click handler both index this same list by position.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Every sticker and text StickerView added to rl_main, in the order kept by onTop; an entry is
     * removed when its delete callback fires.
     */
    private ArrayList<View> stickers = new ArrayList<View>();
    /**
     * The sticker last put into edit mode; null until the first sticker is added, and still set
     * after deselect, which only turns edit mode off.
     */
    private StickerView mCurrentSticker;
    private TextView texttitle;
    private Dialog textdialog;

    private AutofitTextView aftltext;
    private RecyclerView rvtextfonts;
    private EditText edttext;
    /**
     * Last text, font asset path and colour string passed to applyTextStyle.
     */
    private String current_text;
    private String current_font;
    private String current_text_color;
    private ImageView keyboardView, fontview, colorview, circleView, alignView, ivclose,
            ivdone;
    /**
     * Font asset paths of the form "fonts/<name>", rebuilt from the asset listing each time
     * loadFonts runs.
     */
    private String[] fonts;
    private Bitmap textbitmap;
    /**
     * Overlay choices; index 0 is the entry whose click clears the overlay.
     */
    private ArrayList<OverlayItem> overlayItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android throws
        // if it is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_edit);
        initViews();
    }

    private void initViews() {
        Typeface fontimage = Typeface.createFromAsset(getAssets(), "f_font1.otf");
        texttitle = findViewById(R.id.title);
        texttitle.setTypeface(fontimage);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);

        rl_main = findViewById(R.id.ll_main);
        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the canvas that no sticker consumes turns off edit mode on the current
                // sticker.
                deselectListener.onDeselect();
            }
        });

        mainImage = findViewById(R.id.iv_main);
        // Both the sharp image and the blurred backdrop are built from the bitmap held in
        // EditActivity's static field.
        mainImage.setImageBitmap(EditActivity.transferBitmap);

        blurImage = findViewById(R.id.iv_blurimg);
        // The initial blur passes 25, the same value the blur seek bar produces at progress 15.
        blurImage.setImageBitmap(BlurUtil.blur(EditActivity.transferBitmap, 25, false));

        overlayImage = findViewById(R.id.iv_overlayimage);

        stickerButton = findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);

        overlayButton = findViewById(R.id.iv_overlay);
        overlayButton.setOnClickListener(this);

        overlayPanel = findViewById(R.id.ll_overlay);

        overlayList = findViewById(R.id.hlv_overlay);

        textButton = findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);

        blurButton = findViewById(R.id.iv_blur);
        blurButton.setOnClickListener(this);

        blurPanel = findViewById(R.id.ll_blur);

        ratioButton = findViewById(R.id.iv_ratio);
        ratioButton.setOnClickListener(this);

        ratioPanel = findViewById(R.id.ll_ration);

        // The ids have to be loaded before the adapter is built, because the adapter and the click
        // handler share stickerIds.
        loadStickerIds();
        stickerList = findViewById(R.id.hlv_sticker);
        mStickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(mStickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSticker(stickerIds.get(position));
            }
        });

        loadOverlayItems();
        overlayAdapter = new OverlayAdapter(this, overlayItems);
        overlayList.setAdapter(overlayAdapter);
        overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int iconId = overlayItems.get(position).getImageId();

                // Position 0 removes the overlay. Any other position shows its drawable at the
                // fixed alpha 30 until the overlay seek bar moves, which then sets the alpha
                // straight from progress.
                if (position == 0) {
                    overlayImage.setImageDrawable(null);

                } else {
                    overlayImage.setImageDrawable(getResources().getDrawable(iconId));
                    overlayImage.setAlpha(30);
                }
            }
        });
        overlaySeekBar = findViewById(R.id.seek_overlay);
        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                overlayImage.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blurSeekBar = findViewById(R.id.seek_blur);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Keeps the latest progress so that the re-blur runs once, when the user lets go,
            // rather than on every progress step.
            public int blurProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Adds 10 to progress, so progress 0 gives 10 and progress 15 gives 25; each blur
                // starts again from the original transferBitmap, not from the previous result.
                blurImage.setImageBitmap(BlurUtil.blur(EditActivity.transferBitmap, blurProgress + 10, false));
            }
        });

        ratioSeekBar = findViewById(R.id.seek_ratio);
        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses progress as the same dp margin on all four sides; at density 2.0, progress
                // 16 insets the image by 32 px on each side.
                setViewMargins(mainImage, progress, progress, progress, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Replaces the view's layout params with new FrameLayout params (full width, wrapped height)
     * carrying the given margins converted from dp to pixels.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(left, dm), dpToPx(top, dm), dpToPx(right, dm), dpToPx(bottom, dm));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Rounds the dp-to-pixel conversion to the nearest int; 10 dp at density 1.5 gives 15 px.
     */
    private int dpToPx(int dp, DisplayMetrics displayMetrics){
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Creates a StickerView for the drawable and wires its delete, edit and bring-to-top
     * callbacks. It then adds the view to both rl_main and the stickers list and makes it the
     * current sticker.
     */
    private void addSticker(int iconId) {
        final StickerView view = new StickerView(this);
        view.setImageResource(iconId);
        view.setOperationListener(new StickerView.StickerListener() {
            @Override
            public void onDeleteClick() {
                stickers.remove(view);
                rl_main.removeView(view);
            }

            @Override
            public void onEdit(StickerView view1) {

                // Moves edit mode from the previous current sticker to the one being edited.
                mCurrentSticker.setInEdit(false);
                mCurrentSticker = view1;
                mCurrentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView view1) {
                // Moves the sticker to the end of the stickers list, leaving the list alone if it
                // is already last; with [a, b, c] and p = 0 the list becomes [b, c, a].
                int p = stickers.indexOf(view1);
                if (p == stickers.size() - 1) return;
                StickerView sticker = (StickerView) stickers.remove(p);
                stickers.add(stickers.size(), sticker);
            }
        });

        rl_main.addView(view);
        stickers.add(view);
        selectSticker(view);
    }

    /**
     * Turns edit mode off on the previous current sticker, if there is one, before making the
     * given one current.
     */
    private void selectSticker(StickerView view) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setInEdit(false);
        }
        mCurrentSticker = view;
        mCurrentSticker.setInEdit(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sticker:
                // Each tool button first clears edit mode on the current sticker and then toggles
                // its own panel: a visible panel is hidden; otherwise it is shown and the other
                // three panels are hidden.
                deselectListener.onDeselect();
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                } else {
                    stickerList.setVisibility(View.VISIBLE);
                    overlayPanel.setVisibility(View.GONE);
                    blurPanel.setVisibility(View.GONE);
                    ratioPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_overlay:
                deselectListener.onDeselect();

                if (overlayPanel.getVisibility() == View.VISIBLE) {
                    overlayPanel.setVisibility(View.GONE);
                } else {
                    overlayPanel.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    blurPanel.setVisibility(View.GONE);
                    ratioPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_ratio:
                deselectListener.onDeselect();

                if (ratioPanel.getVisibility() == View.VISIBLE) {
                    ratioPanel.setVisibility(View.GONE);
                } else {
                    ratioPanel.setVisibility(View.VISIBLE);
                    blurPanel.setVisibility(View.GONE);
                    stickerList.setVisibility(View.GONE);
                    overlayPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_blur:
                deselectListener.onDeselect();

                if (blurPanel.getVisibility() == View.VISIBLE) {
                    blurPanel.setVisibility(View.GONE);
                } else {
                    blurPanel.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    overlayPanel.setVisibility(View.GONE);
                    ratioPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_text:
                // Text has no panel of its own, so all four panels are hidden before the dialog
                // opens.
                deselectListener.onDeselect();
                overlayPanel.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                blurPanel.setVisibility(View.GONE);
                ratioPanel.setVisibility(View.GONE);

                showTextDialog();
                break;
            case R.id.iv_save:
                // Edit mode is cleared and every panel is hidden before rl_main is drawn into the
                // bitmap.
                deselectListener.onDeselect();
                overlayPanel.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                blurPanel.setVisibility(View.GONE);
                ratioPanel.setVisibility(View.GONE);

                // rl_main must already be laid out with a non-zero size, since Bitmap.createBitmap
                // rejects zero dimensions.
                savedBitmap = drawViewToBitmap(rl_main);
                // saveBitmap returns the same bitmap on success and null on failure, so the check
                // below chooses between the toast and the preview screen.
                savedBitmap = saveBitmap(savedBitmap);
                if (savedBitmap == null) {
                    Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent savePreviewIntent = new Intent(this, SavePreviewActivity.class);
                // Request code 1025 is the one matched in onActivityResult.
                startActivityForResult(savePreviewIntent, 1025);
                // Runs only after a successful write, because the failure path breaks out above.
                MyApplication.onImageSaved();
                break;
        }
    }

    /**
     * Clears the list first so that a repeated call does not duplicate the 20 ids.
     */
    private void loadStickerIds() {
        stickerIds.clear();
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s20);
    }

    /**
     * Builds a new list on each call; the first entry is the no-overlay choice handled at position
     * 0.
     */
    private void loadOverlayItems() {
        overlayItems = new ArrayList<>();
        overlayItems.add(new OverlayItem(R.drawable.block, R.drawable.block));
        overlayItems.add(new OverlayItem(R.drawable.a1, R.drawable.a1));
        overlayItems.add(new OverlayItem(R.drawable.a2, R.drawable.a2));
        overlayItems.add(new OverlayItem(R.drawable.a3, R.drawable.a3));
        overlayItems.add(new OverlayItem(R.drawable.a4, R.drawable.a4));
        overlayItems.add(new OverlayItem(R.drawable.a5, R.drawable.a5));
        overlayItems.add(new OverlayItem(R.drawable.a6, R.drawable.a6));
        overlayItems.add(new OverlayItem(R.drawable.a7, R.drawable.a7));
        overlayItems.add(new OverlayItem(R.drawable.a8, R.drawable.a8));
        overlayItems.add(new OverlayItem(R.drawable.a9, R.drawable.a9));
        overlayItems.add(new OverlayItem(R.drawable.a10, R.drawable.a10));
        overlayItems.add(new OverlayItem(R.drawable.a11, R.drawable.a11));
        overlayItems.add(new OverlayItem(R.drawable.a12, R.drawable.a12));
        overlayItems.add(new OverlayItem(R.drawable.a13, R.drawable.a13));
        overlayItems.add(new OverlayItem(R.drawable.a14, R.drawable.a14));
        overlayItems.add(new OverlayItem(R.drawable.a15, R.drawable.a15));
        overlayItems.add(new OverlayItem(R.drawable.a16, R.drawable.a16));
        overlayItems.add(new OverlayItem(R.drawable.a17, R.drawable.a17));
        overlayItems.add(new OverlayItem(R.drawable.a18, R.drawable.a18));
        overlayItems.add(new OverlayItem(R.drawable.a19, R.drawable.a19));
        overlayItems.add(new OverlayItem(R.drawable.a20, R.drawable.a20));
    }

    /**
     * Created during field initialisation, before onCreate runs, so it already exists when
     * initViews wires it to rl_main.
     */
    DeselectListener deselectListener = new DeselectListener() {

        @Override
        public void onDeselect() {
            if (mCurrentSticker != null) {
                mCurrentSticker.setInEdit(false);
            }

        }
    };

    /**
     * Hides the soft keyboard for whichever view has focus, and does nothing when no view has
     * focus.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Lists the assets/fonts folder and shows it in the shared grid, with a click handler that
     * changes only the typeface.
     */
    private void loadFonts() {
        try {
            // Reassigned from the listing on every call, so the "fonts/" prefix below is added
            // once per name and does not stack on repeated calls; if the listing throws, fonts
            // keeps its previous value (null on first use) and no adapter is set.
            fonts = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // appending all font name with folder path.
        if (fonts != null) {
            for (int i = 0; i < fonts.length; i++) {
                fonts[i] = "fonts/" + fonts[i];
            }

            FontAdapter adapter = new FontAdapter(fonts, this);
            rvtextfonts.setAdapter(adapter);
            adapter.setFontClickListener(new FontAdapter.FontClickListener() {

                @Override
                public void onFontClick(View view, String fontpath) {
                    applyTextStyle("", fontpath, "");
                }
            });
        }
    }

    /**
     * An empty string for any argument leaves that attribute unchanged; for example ("",
     * "fonts/a.ttf", "") changes only the typeface and current_font.
     */
    private void applyTextStyle(String color, String fontpath, String text) {
        if (!text.equals("")) {
            aftltext.setText(text);
            edttext.setText(text);
            current_text = text;
        }
        if (!color.equals("")) {
            aftltext.setTextColor(Color.parseColor(color));
            current_text_color = color;
        }
        if (!fontpath.equals("")) {
            aftltext.setTypeface(Typeface.createFromAsset(getAssets(), fontpath));
            current_font = fontpath;
        }
    }
    /**
     * Colour choices for the text, in the #rrggbb form that applyTextStyle hands to
     * Color.parseColor.
     */
    private String[] textcolor = {
            "#ffffff","#000000","#e60012","#499157","#f44444",
            "#d38f23","#0099cc","#f9d1fa","#c3e2cc","#50e3c2",
            "#f24c4c","#ffa0f5","#3ebde0","#f8d9f7","#e3ac55",
            "#00cc9e","#cc5200","#8b00cc","#cc008b","#a3cc00"
    };

    /**
     * Builds a new full-screen dialog on each call. The edit field mirrors its text into the
     * autofit preview, a single grid switches between the font and colour adapters, and two
     * toggles set shadow and alignment. Done turns the preview into a bitmap sticker.
     */
    private void showTextDialog() {
        textdialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        textdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textdialog.setContentView(R.layout.text_dialog);
        textdialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        edttext = textdialog.findViewById(R.id.edtext);
        aftltext = textdialog.findViewById(R.id.afltext);
        edttext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Keeps the preview in step with the edit field on every change.
        edttext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                aftltext.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rvtextfonts = textdialog.findViewById(R.id.rvtext);
        rvtextfonts.setHasFixedSize(true);
        rvtextfonts.setLayoutFrozen(true);
        // Four columns, shared by the font and colour adapters.
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(this, 4);
        gridlayoutmanager.setOrientation(GridLayoutManager.VERTICAL);
        rvtextfonts.setLayoutManager(gridlayoutmanager);
        keyboardView = textdialog.findViewById(R.id.ivchangetext);
        keyboardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edttext, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        fontview = textdialog.findViewById(R.id.ivchangefont);
        fontview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                rvtextfonts.setVisibility(View.VISIBLE);
                // Only the font button makes the grid visible; the colour button swaps the adapter
                // on the same grid.
                loadFonts();
            }
        });

        colorview = textdialog.findViewById(R.id.ivchangecolor);
        colorview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ColorAdapter adapter = new ColorAdapter(
                        textcolor, ImageEditActivity.this);
                rvtextfonts.setAdapter(adapter);
                adapter.setColorItemClickListener(new ColorAdapter.ColorItemClickListener() {

                    @Override
                    public void onColorClick(View view, String colorcode) {
                        applyTextStyle(colorcode, "", "");
                    }
                });

            }
        });

        circleView = textdialog.findViewById(R.id.ivcircle);
        // Tag 0 means no shadow and 1 means shadow; each tap flips the tag together with the icon.
        circleView.setTag(0);
        circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleView.getTag().equals(0)) {
                    circleView.setImageResource(R.drawable.iccirclepressed);
                    circleView.setTag(1);
                    // A white shadow with radius 1.6, offset 4 px right and 4 px down; the
                    // zero-radius call in the other branch removes it.
                    aftltext.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                } else if (circleView.getTag().equals(1)) {
                    circleView.setTag(0);
                    circleView.setImageResource(R.drawable.iccircle);
                    aftltext.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);

                }
            }
        });

        alignView = textdialog.findViewById(R.id.ivalign);
        // The tag cycles 1 to 2 to 3 and back to 1, giving left, right and then centre; starting
        // at 1 makes the first tap align left.
        alignView.setTag(1);
        alignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alignView.getTag().equals(1)) {
                    aftltext.setGravity(Gravity.LEFT);
                    alignView.setImageResource(R.drawable.icalignleft);
                    alignView.setTag(2);
                } else if (alignView.getTag().equals(2)) {

                    aftltext.setGravity(Gravity.RIGHT);
                    alignView.setImageResource(R.drawable.icalignright);
                    alignView.setTag(3);
                } else if (alignView.getTag().equals(3)) {
                    aftltext.setGravity(Gravity.CENTER);
                    alignView.setImageResource(R.drawable.iccentertextalignment);
                    alignView.setTag(1);
                }

            }
        });

        ivclose = textdialog.findViewById(R.id.close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the typed text, and nothing is added to the canvas.
                textdialog.dismiss();

            }
        });
        ivdone = textdialog.findViewById(R.id.done);
        // The drawing cache has to be enabled before done builds and reads it.
        aftltext.setDrawingCacheEnabled(true);
        ivdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty preview shows a toast and leaves the dialog open.
                if (!aftltext.getText().toString().isEmpty()) {
                    // The cached bitmap is wrapped in a fresh ImageView that has never been
                    // measured, so captureView takes its measure-and-lay-out branch and draws it
                    // at wrapped size.
                    ImageView ivtext = new ImageView(ImageEditActivity.this);
                    aftltext.buildDrawingCache();
                    ivtext.setImageBitmap(aftltext.getDrawingCache());
                    textbitmap = captureView(ivtext);
                    // Trims fully transparent margins so that the sticker is the size of the text;
                    // the result is null if no pixel has any alpha.
                    textbitmap = cropToContent(textbitmap);
                    aftltext.setDrawingCacheEnabled(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edttext.getWindowToken(), 0);
                    // Sets the result of this activity, not of the dialog.
                    setResult(RESULT_OK);
                    textdialog.dismiss();
                    final StickerView textView = new StickerView(ImageEditActivity.this);
                    textView.setBitmap(textbitmap);
                    // The text sticker fills rl_main and is centred.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER);

                    rl_main.addView(textView, params);

                    stickers.add(textView);
                    textView.setInEdit(true);
                    // activateSticker turns edit mode off on the previous sticker and records this
                    // one as current.
                    activateSticker(textView);
                    // The same delete, edit and bring-to-top handling as in addSticker.
                    textView.setOperationListener(new StickerView.StickerListener() {
                        @Override
                        public void onDeleteClick() {
                            stickers.remove(textView);
                            rl_main.removeView(textView);
                        }

                        @Override
                        public void onEdit(StickerView view) {
                            mCurrentSticker.setInEdit(false);
                            mCurrentSticker = view;
                            mCurrentSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView view) {
                            int p = stickers.indexOf(view);
                            if (p == stickers.size() - 1) return;
                            final StickerView sticker = (StickerView) stickers.remove(p);
                            stickers.add(stickers.size(), sticker);
                        }
                    });
                } else {
                    Toast.makeText(ImageEditActivity.this, "Please Add Text...",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        textdialog.show();
        // The window size is forced to full screen after show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = textdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
    /**
     * Checks every pixel, finds the bounding box of those whose alpha byte is above zero and
     * copies that region. For a 100x50 bitmap whose only visible pixels lie at x 20 to 39 and y 5
     * to 14, the result is 20x10 taken from (20, 5). Returns null when all pixels are fully
     * transparent, since right then stays below left.
     */
    Bitmap cropToContent(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int top = height;
        int bottom = -1;
        int left = width;
        int right = -1;
        for (int y=0;y<height;++y){
            for(int x=0;x<width;++x){
                if ((bmp.getPixel(x, y) >> 24 & 0xFF)>0 ){ // pixel is not fully transparent
                    if(left > x) left = x;
                    if(right < x) right = x;
                    if(top > y) top = y;
                    if(bottom < y) bottom = y;
                }
            }
        }
        if(right < left || bottom < top) return null;
        return Bitmap.createBitmap(bmp,left,top,right-left+1,bottom-top+1);
    }


    /**
     * Turns edit mode off on the previous current sticker, if there is one, and makes the given
     * sticker current.
     */
    private void activateSticker(StickerView stickerView) {
        if (mCurrentSticker != null)
            mCurrentSticker.setInEdit(false);
        mCurrentSticker = stickerView;
        stickerView.setInEdit(true);
    }
    /**
     * Draws the view into a new ARGB_8888 bitmap kept in the static snapshot fields. A view with a
     * measured height of 0 or less is measured with the WRAP_CONTENT constants and laid out at the
     * origin at that size; otherwise its current size and position are used.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            snapshot = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            snapshotCanvas = new Canvas(snapshot);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(snapshotCanvas);
            return snapshot;
        }
        snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);

        snapshotCanvas = new Canvas(snapshot);
        view.layout(view.getLeft(), view.getTop(), view.getRight(),
                view.getBottom());
        view.draw(snapshotCanvas);
        return snapshot;
    }

    /**
     * Draws the view and its children at the view's current size into a new ARGB_8888 bitmap; the
     * view must be laid out with a non-zero width and height.
     */
    private Bitmap drawViewToBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a folder named after the app under external
     * storage, then asks the media scanner to index it. The bitmap passed in is returned unchanged;
     * if writing fails, the exception is printed, savedPath is cleared and null is returned.
     */
    private Bitmap saveBitmap(Bitmap bitmap) {
        File sdImageMainDirectory = Environment.getExternalStorageDirectory();
        File filePath = new File(sdImageMainDirectory.getAbsolutePath() + "/"
                + getResources().getString(R.string.app_name));
        // If the folder cannot be created, the FileOutputStream below fails and the catch returns
        // null.
        filePath.mkdirs();
        // File names have one-second resolution, so two saves in the same second use the same name
        // and the second write replaces the first.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        String imageFileName = strDate + ".jpeg";
        File file = new File(filePath, imageFileName);
        String cachePath = "file://" + sdImageMainDirectory.getAbsolutePath()
                + "/" + getResources().getString(R.string.app_name) + "/"
                + imageFileName;

        // This is set before the write and cleared if writing fails.
        savedPath = sdImageMainDirectory.getAbsolutePath()
                + "/" + getResources().getString(R.string.app_name)+"/"+imageFileName;

        Log.d("cache uri=", cachePath);
        try (OutputStream out = new FileOutputStream(file)) {
            // A false return from compress is turned into an exception so that it takes the same
            // failure path as a write error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so that it enters the media store.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
            savedPath = null;
            return null;
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        if (stickerList.getVisibility() == View.VISIBLE || overlayPanel.getVisibility() == View.VISIBLE) {
            stickerList.setVisibility(View.GONE);
            overlayPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the save preview finishes this screen, and it passes OK on to
        // this screen's own caller.
        if (resultCode == RESULT_OK && requestCode == 1025) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
