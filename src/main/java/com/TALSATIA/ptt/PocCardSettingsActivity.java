/*
 * Loads the saved POC card settings from PttPreferences into the form, then attaches a small
 * listener object, tagged with an integer index, to each control. It also builds the color-theme,
 * color-swatch, gradient and widget-preset pickers in code. The current choices live in the
 * selected* fields and in PttPreferences. The populate* methods clear their container and rebuild
 * a picker from those values, and the update* methods refresh labels, highlights and section
 * visibility. Picked images arrive in onActivityResult, are copied into the app's files directory
 * and saved as a path, then shown as downsampled previews, and HytPocCardWidget is refreshed.
 */
package com.TALSATIA.ptt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.TALSATIA.ptt.dream.HytPocCardWidget;

import app.ui.ListenerMarker;
import app.ui.PocCardCallback;
import app.ui.PocCardCheckListener;
import app.ui.PocCardClickListener;
import app.ui.PocCardSeekBarListener;
import app.ui.PocCardSettingsClickListener;
import app.ui.PocColorClickListener;
import app.ui.PocTitleWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class PocCardSettingsActivity extends Activity
{
	/**
	 * Colors offered in every color grid; populateColorSwatches shows them in this order after an
	 * optional default tile.
	 */
	public static final int[] COLOR_PALETTE = {
		0xFFE0E0E0, 0xFFFFFFFF, 0xFF000000,
		0xFFFF5252, 0xFF4CAF50, 0xFF2196F3,
		0xFFFFEB3B, 0xFF00BCD4, 0xFFFF9800,
		0xFF9C27B0
	};

	public EditText titleInput;
	public SeekBar fontSeekBar;
	public TextView fontValueText;

	public LinearLayout solidContainer, bgImageContainer, gradientContainer;
	public LinearLayout gradientsContainer;
	public Button bgSolidButton, bgImageButton, bgGradientButton;

	public TextView textColorValue, idleBgValue, txBgValue;
	public LinearLayout textColorContainer, idleBgContainer, txBgContainer;

	/**
	 * 0xFFFFFFFF doubles as the default marker: formatColor prints the default label for it, and
	 * the swatch grids draw it as a dark outlined tile. onCreate replaces these initial values
	 * from PttPreferences.
	 */
	public int selectedTextColor = 0xFFFFFFFF;
	public int selectedIdleBg = 0xFFFFFFFF;
	public int selectedTxBg = 0xFFFFFFFF;

	public ImageView bgPreview;
	public TextView bgValueText;

	public Button widgetPresetButton, widgetUploadButton;
	public HorizontalScrollView widgetPresetContainer;
	public LinearLayout widgetPresetRow, widgetImgContainer, widgetUploadContainer;
	public ImageView widgetPreview;
	public TextView widgetValueText;
	public SeekBar widgetSizeSeekBar;
	public TextView widgetSizeValueText;

	public SeekBar cardScaleSeekBar;
	public TextView cardScaleValueText;

	public SeekBar cardWidthSeekBar;
	public TextView cardWidthValueText;

	public SwitchCompat showTitleSwitch;
	public SwitchCompat blockStandbySwitch;

	public Button posTopButton, posCenterButton, posBottomButton;

	public LinearLayout colorThemesContainer;

	/**
	 * Index into COLOR_THEMES of the highlighted theme; -1 means no theme, which resetColorTheme
	 * restores.
	 */
	public int selectedColorTheme = -1;

	/**
	 * Each row holds three colors that populateColorThemes draws as dots. Rows match THEME_NAMES
	 * by index, so both arrays need the same length or the label lookup throws.
	 */
	public static final int[][] COLOR_THEMES = {
		{0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF},
		{0xFFFFFFFF, 0xFF13294B, 0xFFD32F2F},
		{0xFF000000, 0xFF0B3D2E, 0xFF00E676},
		{0xFF000000, 0xFF3A2E0B, 0xFFFFB300},
		{0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E},
		{0xFFFFFFFF, 0xFF0B1E3A, 0xFF29B6F6},
	};
	public static final String[] THEME_NAMES = {
		"默认", "经典", "翡翠", "琥珀", "极简", "冰蓝"
	};

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poc_card_settings);

		titleInput = findViewById(R.id.et_title);
		fontSeekBar = findViewById(R.id.sb_font);
		fontValueText = findViewById(R.id.tv_font_val);

		bgSolidButton = findViewById(R.id.btn_bg_mode_solid);
		bgImageButton = findViewById(R.id.btn_bg_mode_image);
		bgGradientButton = findViewById(R.id.btn_bg_mode_gradient);
		solidContainer = findViewById(R.id.container_solid);
		bgImageContainer = findViewById(R.id.container_bg_image);
		gradientContainer = findViewById(R.id.container_gradient);
		gradientsContainer = findViewById(R.id.container_gradients);

		colorThemesContainer = findViewById(R.id.container_color_themes);

		textColorValue = findViewById(R.id.tv_text_color_val);
		idleBgValue = findViewById(R.id.tv_idle_bg_val);
		txBgValue = findViewById(R.id.tv_tx_bg_val);
		textColorContainer = findViewById(R.id.container_text_color);
		idleBgContainer = findViewById(R.id.container_idle_bg);
		txBgContainer = findViewById(R.id.container_tx_bg);

		bgPreview = findViewById(R.id.iv_bg_preview);
		bgValueText = findViewById(R.id.tv_bg_val);

		widgetImgContainer = findViewById(R.id.container_widget_img);
		widgetPresetButton = findViewById(R.id.btn_widget_mode_preset);
		widgetUploadButton = findViewById(R.id.btn_widget_mode_upload);
		widgetPresetContainer = findViewById(R.id.container_widget_preset);
		widgetUploadContainer = findViewById(R.id.container_widget_upload);
		widgetPreview = findViewById(R.id.iv_widget_preview);
		widgetValueText = findViewById(R.id.tv_widget_val);
		widgetSizeSeekBar = findViewById(R.id.sb_widget_size);
		widgetSizeValueText = findViewById(R.id.tv_widget_size_val);
		cardScaleSeekBar = findViewById(R.id.sb_card_scale);
		cardScaleValueText = findViewById(R.id.tv_card_scale_val);
		cardWidthSeekBar = findViewById(R.id.sb_card_width);
		cardWidthValueText = findViewById(R.id.tv_card_width_val);
		showTitleSwitch = findViewById(R.id.sw_show_title);
		blockStandbySwitch = findViewById(R.id.sw_block_standby);
		posTopButton = findViewById(R.id.btn_card_pos_top);
		posCenterButton = findViewById(R.id.btn_card_pos_center);
		posBottomButton = findViewById(R.id.btn_card_pos_bottom);

		View btnBack = findViewById(R.id.btn_back);
		// Both back buttons may be absent from the layout, hence the null checks; they get
		// different listener indexes, 0 and 7.
		if (btnBack != null) btnBack.setOnClickListener(new PocCardSettingsClickListener(this, 0));
		Button btnBackBottom = findViewById(R.id.btn_back_bottom);
		if (btnBackBottom != null) btnBackBottom.setOnClickListener(new PocCardSettingsClickListener(this, 7));

		// --- 通用 ---
		titleInput.setText(PttPreferences.getPocCardTitle(this));

		int fontSize = PttPreferences.getPocCardFontSize(this);
		// The seek bar starts at 0, so its progress stores the size minus 12: a stored 16sp shows
		// as progress 4. The scale and width bars below use an offset of 50 the same way, so 100%
		// sits at progress 50.
		fontSeekBar.setProgress(fontSize - 12);
		fontValueText.setText(fontSize + "sp");

		int contentScale = PttPreferences.getPocCardContentScale(this);
		cardScaleSeekBar.setProgress(contentScale - 50);
		cardScaleValueText.setText(contentScale + "%");

		int widthScale = PttPreferences.getPocCardWidthScale(this);
		cardWidthSeekBar.setProgress(widthScale - 50);
		cardWidthValueText.setText(widthScale + "%");

		showTitleSwitch.setChecked(PttPreferences.isPocCardShowTitle(this));
		blockStandbySwitch.setChecked(PttPreferences.isPocCardBlockStandby(this));

		selectedTextColor = PttPreferences.getPocCardTextColor(this);
		selectedIdleBg = PttPreferences.getPocCardIdleBg(this);
		selectedTxBg = PttPreferences.getPocCardTxBg(this);
		// The theme index is only loaded here; populateColorThemes reads it to choose which tile
		// to highlight.
		selectedColorTheme = PttPreferences.getPocCardColorTheme(this);

		// Listeners are attached only after the saved values are written into the views, so
		// loading the form does not fire them.
		titleInput.addTextChangedListener(new PocTitleWatcher(this, 0));

		fontSeekBar.setOnSeekBarChangeListener(new PocCardSeekBarListener(this, 0));
		cardScaleSeekBar.setOnSeekBarChangeListener(new PocCardSeekBarListener(this, 1));
		cardWidthSeekBar.setOnSeekBarChangeListener(new PocCardSeekBarListener(this, 2));

		showTitleSwitch.setOnCheckedChangeListener(new PocCardCheckListener(this, 0));
		if (titleInput != null)
		{
			// The title field starts editable only when the show-title switch is on at load time.
			titleInput.setEnabled(showTitleSwitch.isChecked());
		}
		blockStandbySwitch.setOnCheckedChangeListener(new PocCardCheckListener(this, 1));

		// Positions 0, 1 and 2 light up the top, center and bottom buttons in updatePositionUi;
		// the saved position is applied once, right after.
		posTopButton.setOnClickListener(new PocCardSettingsClickListener(this, 8));
		posCenterButton.setOnClickListener(new PocCardSettingsClickListener(this, 9));
		posBottomButton.setOnClickListener(new PocCardSettingsClickListener(this, 10));
		updatePositionUi(PttPreferences.getPocCardPosition(this));

		if (widgetImgContainer != null)
		{
			widgetImgContainer.setVisibility(View.VISIBLE);
		}

		// --- 背景模式 ---
		bgSolidButton.setOnClickListener(new PocCardSettingsClickListener(this, 11));
		bgImageButton.setOnClickListener(new PocCardSettingsClickListener(this, 12));
		bgGradientButton.setOnClickListener(new PocCardSettingsClickListener(this, 13));

		// --- Color themes ---
		populateColorThemes();

		// --- Color grids ---
		populateColorSwatches(textColorContainer, textColorValue, false, new PocCardCallback(this, 0));
		// The text-color grid gets no default tile, while both background grids do; each grid gets
		// its own PocCardCallback index, 0, 1 or 2.
		populateColorSwatches(idleBgContainer, idleBgValue, true, new PocCardCallback(this, 1));
		populateColorSwatches(txBgContainer, txBgValue, true, new PocCardCallback(this, 2));
		// Value labels are filled only after all three selected colors have been loaded above.
		updateColorValues();

		// --- Gradient swatches ---
		populateGradients();

		// --- Image ---
		View btnPick = findViewById(R.id.btn_bg_pick);
		// The pick and clear buttons are used without null checks, so the layout must contain
		// them.
		btnPick.setOnClickListener(new PocCardSettingsClickListener(this, 1));
		View btnClear = findViewById(R.id.btn_bg_clear);
		btnClear.setOnClickListener(new PocCardSettingsClickListener(this, 2));
		updateBgImagePreview();

		// --- 挂件 ---
		widgetPresetButton.setOnClickListener(new PocCardSettingsClickListener(this, 3));
		widgetUploadButton.setOnClickListener(new PocCardSettingsClickListener(this, 4));

		// A HorizontalScrollView holds only one direct child, so the presets go into this
		// horizontal row. The row must exist before populateWidgetPresets runs, because that
		// method returns early while it is null.
		widgetPresetRow = new LinearLayout(this);
		widgetPresetRow.setOrientation(LinearLayout.HORIZONTAL);
		widgetPresetContainer.addView(widgetPresetRow);
		populateWidgetPresets();

		View btnWidgetPick = findViewById(R.id.btn_widget_pick);
		btnWidgetPick.setOnClickListener(new PocCardSettingsClickListener(this, 5));
		View btnWidgetClear = findViewById(R.id.btn_widget_clear);
		btnWidgetClear.setOnClickListener(new PocCardSettingsClickListener(this, 6));
		updateWidgetImagePreview();

		int widgetSize = PttPreferences.getPocCardWidgetSize(this);
		// Widget size is stored in dp and shown with an offset of 40, so 64dp becomes progress 24.
		widgetSizeSeekBar.setProgress(widgetSize - 40);
		widgetSizeValueText.setText(widgetSize + "dp");
		widgetSizeSeekBar.setOnSeekBarChangeListener(new PocCardSeekBarListener(this, 3));

		// Mode sections are shown or hidden last, after every container they toggle has been
		// filled.
		updateBgModeUi();
		updateWidgetModeUi();
	}

	/**
	 * Rebuilds the theme list from scratch: one vertical tile per COLOR_THEMES row, with three
	 * dots and a name. The tile at selectedColorTheme gets the accent background and a white
	 * label. Each tile's PocCardClickListener receives the theme index and kind 1.
	 */
	public final void populateColorThemes()
	{
		if (colorThemesContainer == null)
		{
			return;
		}
		colorThemesContainer.removeAllViews();
		for (int i = 0; i < COLOR_THEMES.length; i++)
		{
			final int idx = i;
			int[] colors = COLOR_THEMES[i];

			LinearLayout item = new LinearLayout(this);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setPadding(dp(8), dp(8), dp(8), dp(8));
			item.setBackgroundResource(
				i == selectedColorTheme ? R.drawable.bg_hyt_btn_accent : R.drawable.bg_hyt_panel);

			// Color swatch row
			LinearLayout swatchRow = new LinearLayout(this);
			swatchRow.setOrientation(LinearLayout.HORIZONTAL);
			int[] swatchColors = {colors[0], colors[1], colors[2]};
			for (int sc : swatchColors)
			{
				View dot = new View(this);
				int dotSize = dp(16);
				LinearLayout.LayoutParams p =
					new LinearLayout.LayoutParams(dotSize, dotSize);
				p.setMargins(0, 0, dp(4), 0);
				dot.setLayoutParams(p);
				GradientDrawable d = new GradientDrawable();
				d.setShape(GradientDrawable.OVAL);
				// A white entry is painted in the hyt_text color instead of white, and every dot
				// gets a 1dp outline.
				d.setColor(sc == 0xFFFFFFFF ?
					getResources().getColor(R.color.hyt_text) : sc);
				d.setStroke(dp(1), 0xFF607D8B);
				dot.setBackground(d);
				swatchRow.addView(dot);
			}
			item.addView(swatchRow);

			// Label
			TextView label = new TextView(this);
			label.setText(THEME_NAMES[i]);
			label.setTextSize(12);
			label.setTextColor(i == selectedColorTheme ?
				0xFFFFFFFF : getResources().getColor(R.color.hyt_text));
			label.setPadding(0, dp(4), 0, 0);
			item.addView(label);

			item.setOnClickListener(new PocCardClickListener(this, idx, 1));

			colorThemesContainer.addView(item);
			// addView gave the tile default LinearLayout params, so the margin can only be set
			// after the tile is added.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
				item.getLayoutParams();
			if (lp != null) lp.setMargins(0, 0, dp(8), 0);
		}
	}

	/**
	 * Clears the theme selection in memory and in PttPreferences, then redraws the tiles. Does
	 * nothing when no theme is selected, so repeated calls neither write nor rebuild.
	 */
	public final void resetColorTheme()
	{
		if (selectedColorTheme != -1)
		{
			selectedColorTheme = -1;
			PttPreferences.setPocCardColorTheme(this, -1);
			populateColorThemes();
		}
	}

	/**
	 * Drops the alpha byte and prints six hex digits, so 0xFFFF5252 becomes #FF5252. Opaque white
	 * always yields the default label instead, so it is never shown as a hex value.
	 */
	public static String formatColor(int color)
	{
		if (color == 0xFFFFFFFF)
		{
			return "默认";
		}
		return String.format("#%06X", color & 0x00FFFFFF);
	}

	/**
	 * Builds one row of 36dp rounded tiles: the default tile first when allowDefault is true, then
	 * COLOR_PALETTE. A tile gets a blue outline when its color equals the one selected for the
	 * option's category (selectedTextColor, selectedIdleBg or selectedTxBg). Each tile's
	 * PocColorClickListener receives the option, the tile's color, the container, the target
	 * label and allowDefault.
	 */
	public final void populateColorSwatches(LinearLayout container, TextView target,
		boolean allowDefault, ListenerMarker option)
	{
		container.removeAllViews();
		ArrayList<Integer> colors = new ArrayList<>();
		if (allowDefault)
		{
			colors.add(0xFFFFFFFF);
		}
		for (int c : COLOR_PALETTE)
		{
			colors.add(c);
		}
		// Each grid outlines only its own category's color (kinds as in PocColorClickListener).
		int kind = ((PocCardCallback) option).index;
		int selected = kind == 0 || kind == 3 ? selectedTextColor
			: kind == 1 || kind == 4 ? selectedIdleBg : selectedTxBg;
		for (final int color : colors)
		{
			View swatch = new View(this);
			int sz = dp(36);
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(sz, sz);
			pp.setMargins(0, 0, dp(10), 0);
			swatch.setLayoutParams(pp);
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.RECTANGLE);
			d.setCornerRadius(dp(6));
			// The default color is drawn as a dark tile with a gray outline instead of white; the
			// palette's own white entry takes this branch too.
			if (color == 0xFFFFFFFF)
			{
				d.setColor(0xFF2A3540);
				d.setStroke(dp(2), 0xFF607D8B);
			}
			else
			{
				d.setColor(color);
				boolean sel = color == selected;
				d.setStroke(dp(2), sel ? 0xFF2196F3 : 0x00000000);
			}
			swatch.setBackground(d);
			swatch.setOnClickListener(new PocColorClickListener(
				this, option, color, container, target, allowDefault));
			container.addView(swatch);
		}
	}

	/**
	 * Lays out POC_CARD_GRADIENTS grouped by POC_CARD_GRADIENT_CATS, read at the same index. A
	 * label and a new row start whenever an entry's category differs from the one before, so
	 * entries of one category must be adjacent to share a row.
	 */
	public final void populateGradients()
	{
		if (gradientsContainer == null)
		{
			return;
		}
		gradientsContainer.removeAllViews();
		int sel = PttPreferences.getPocCardBgGradient(this);
		LinearLayout row = null;
		String lastCat = "";
		for (int i = 0; i < PttPreferences.POC_CARD_GRADIENTS.length; i++)
		{
			String cat = PttPreferences.POC_CARD_GRADIENT_CATS[i];
			if (!cat.equals(lastCat))
			{
				// Category label spans full row
				TextView label = new TextView(this);
				label.setText(cat);
				label.setTextSize(12);
				label.setTextColor(getResources().getColor(R.color.hyt_text_dim));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, dp(10), 0, dp(2));
				label.setLayoutParams(lp);
				gradientsContainer.addView(label);

				// New row for this category
				row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				gradientsContainer.addView(row);
				lastCat = cat;
			}
			final int idx = i;
			int[] g = PttPreferences.POC_CARD_GRADIENTS[i];
			// Only the first two colors of each gradient entry are used, drawn from top-left to
			// bottom-right.
			GradientDrawable d = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR,
				new int[]{g[0], g[1]});
			d.setCornerRadius(dp(8));
			// The stored gradient index gets a 3dp blue outline; every other swatch gets a 1dp
			// translucent dark one.
			d.setStroke(dp(i == sel ? 3 : 1), i == sel ? 0xFF2196F3 : 0x55000000);
			View swatch = new View(this);
			int sz = dp(56);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sz, sz);
			lp.setMargins(0, 0, dp(10), dp(8));
			swatch.setLayoutParams(lp);
			swatch.setBackground(d);
			// Swatch listeners get the gradient index and kind 2, the same listener class the
			// theme and preset pickers use with other kinds.
			swatch.setOnClickListener(new PocCardClickListener(this, idx, 2));
			if (row != null)
			{
				row.addView(swatch);
			}
		}
	}

	/**
	 * Reads only the three selected colors, so it must run after they are set.
	 */
	public final void updateColorValues()
	{
		textColorValue.setText("文字：" + formatColor(selectedTextColor));
		idleBgValue.setText("待机底：" + formatColor(selectedIdleBg));
		txBgValue.setText("发射底：" + formatColor(selectedTxBg));
	}

	/**
	 * Mode 0 shows the solid-color section, 1 the image section and 2 the gradient section, and
	 * marks the matching button. Any other stored value leaves every button unselected and every
	 * section hidden.
	 */
	public final void updateBgModeUi()
	{
		int mode = PttPreferences.getPocCardBgMode(this);
		setButtonSelected(bgSolidButton, mode == 0);
		setButtonSelected(bgImageButton, mode == 1);
		setButtonSelected(bgGradientButton, mode == 2);
		if (solidContainer != null)
		{
			solidContainer.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		}
		if (bgImageContainer != null)
		{
			bgImageContainer.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		}
		if (gradientContainer != null)
		{
			gradientContainer.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Same scheme for the widget: mode 0 shows the presets and mode 1 the upload section.
	 */
	public final void updateWidgetModeUi()
	{
		int mode = PttPreferences.getPocCardWidgetMode(this);
		setButtonSelected(widgetPresetButton, mode == 0);
		setButtonSelected(widgetUploadButton, mode == 1);
		if (widgetPresetContainer != null)
		{
			widgetPresetContainer.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		}
		if (widgetUploadContainer != null)
		{
			widgetUploadContainer.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Draws one 56dp preview per WIDGET_PRESET_RES entry and gives the stored preset the accent
	 * background. Each preview's listener receives the preset index and kind 0.
	 */
	public final void populateWidgetPresets()
	{
		if (widgetPresetRow == null)
		{
			return;
		}
		widgetPresetRow.removeAllViews();
		int sel = PttPreferences.getPocCardWidgetPreset(this);
		for (int i = 0; i < PttPreferences.WIDGET_PRESET_RES.length; i++)
		{
			final int idx = i;
			ImageView preview = new ImageView(this);
			int sz = dp(56);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sz, sz);
			lp.setMargins(0, 0, dp(10), 0);
			preview.setLayoutParams(lp);
			preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			preview.setPadding(dp(4), dp(4), dp(4), dp(4));
			preview.setBackgroundResource(
				i == sel ? R.drawable.bg_hyt_btn_accent : R.drawable.bg_hyt_panel);
			preview.setImageResource(PttPreferences.WIDGET_PRESET_RES[i]);
			preview.setOnClickListener(new PocCardClickListener(this, idx, 0));
			widgetPresetRow.addView(preview);
		}
	}

	/**
	 * Null buttons are skipped. A selected button gets the accent background and white text;
	 * otherwise it gets the panel background and the hyt_text color.
	 */
	public final void setButtonSelected(Button button, boolean selected)
	{
		if (button == null)
		{
			return;
		}
		button.setBackgroundResource(
			selected ? R.drawable.bg_hyt_btn_accent : R.drawable.bg_hyt_panel);
		button.setTextColor(selected ? 0xffffffff : getResources().getColor(R.color.hyt_text));
	}

	public final void updatePositionUi(int position)
	{
		setButtonSelected(posTopButton, position == 0);
		setButtonSelected(posCenterButton, position == 1);
		setButtonSelected(posBottomButton, position == 2);
	}

	/**
	 * A cancelled result or one without a data URI is ignored silently. Otherwise the picked
	 * content is copied into files/poc_card, replacing the last copy: bg.png for request code 1001
	 * and widget.png for any other code.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
		{
			return;
		}

		String localPath = null;
		try
		{
			String fileName = requestCode == 1001 ? "bg.png" : "widget.png";
			File dir = new File(getFilesDir(), "poc_card");
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			File dst = new File(dir, fileName);
			// Written beside dst and moved over it only when whole, so a failed read keeps the
			// picture saved before.
			File part = new File(dir, fileName + ".part");

			// A missing input stream counts as a failed read
			boolean copied = false;
			// Both streams close when the block ends; a failed open, read or write jumps to the
			// catch below and leaves localPath null.
			try (InputStream is = getContentResolver().openInputStream(data.getData());
				 FileOutputStream fos = new FileOutputStream(part))
			{
				if (is != null)
				{
					byte[] buf = new byte[8192];
					int n;
					while ((n = is.read(buf)) > 0)
					{
						fos.write(buf, 0, n);
					}
					copied = true;
				}
			}
			if (copied && part.renameTo(dst))
			{
				localPath = dst.getAbsolutePath();
			}
		}
		catch (Exception e)
		{
			// ignore
		}

		// Every failure path, including a null input stream, ends here with a toast and no
		// preference change.
		if (localPath == null)
		{
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}

		if (requestCode == 1001)
		{
			PttPreferences.setPocCardBgImagePath(this, localPath);
			updateBgImagePreview();
		}
		else
		{
			PttPreferences.setPocCardWidgetImagePath(this, localPath);
			updateWidgetImagePreview();
		}
		// Runs only after a successful copy and after the new path is saved.
		HytPocCardWidget.refreshWidgets(this);
	}

	/**
	 * An empty stored path means no image and shows the stock gallery icon. If the file no longer
	 * decodes, the label still reports an image and the preview keeps whatever it showed before.
	 */
	public final void updateBgImagePreview()
	{
		String path = PttPreferences.getPocCardBgImagePath(this);
		if (path.isEmpty())
		{
			bgValueText.setText("当前：无");
			bgPreview.setImageResource(android.R.drawable.ic_menu_gallery);
		}
		else
		{
			bgValueText.setText("当前：已设置");
			Bitmap bm = decodeSampledBitmap(path);
			if (bm != null)
			{
				bgPreview.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Same logic as updateBgImagePreview, applied to the widget image path and views.
	 */
	public final void updateWidgetImagePreview()
	{
		String path = PttPreferences.getPocCardWidgetImagePath(this);
		if (path.isEmpty())
		{
			widgetValueText.setText("当前：无");
			widgetPreview.setImageResource(android.R.drawable.ic_menu_gallery);
		}
		else
		{
			widgetValueText.setText("当前：已设置");
			Bitmap bm = decodeSampledBitmap(path);
			if (bm != null)
			{
				widgetPreview.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Reads only the image bounds first, then doubles the sample size until both sides fit within
	 * 112 pixels: a 1000x800 image needs 16, giving about 62x50. If the bounds read fails, width
	 * and height are -1, the loop never runs and the full decode returns null. Any Throwable,
	 * including OutOfMemoryError, also returns null.
	 */
	public static Bitmap decodeSampledBitmap(String path)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			int width = options.outWidth;
			int height = options.outHeight;
			int sampleSize = 1;
			int target = 112;
			while ((width / sampleSize) > target || (height / sampleSize) > target)
			{
				sampleSize *= 2;
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeFile(path, options);
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	/**
	 * Converts dp to pixels, rounding half up by adding 0.5 before truncating: with density 1.5,
	 * dp(3) gives 4.5 + 0.5 = 5.
	 */
	public final int dp(int value)
	{
		float density = getResources().getDisplayMetrics().density;
		return (int) (value * density + 0.5f);
	}
}
