package com.solrelix.fastcontacs.ui.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.b0;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.theme.ThemeHelper;
import com.solrelix.fastcontacs.theme.ThemeHelper.ThemeColor;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.o;
import kotlin.t.c.p;
import kotlin.t.d.k;
import kotlin.t.d.r;

/**
 * Lets the user pick a theme color. Its providers read from the same source as the other settings
 * screens' providers, so they all resolve the same SettingsViewModel.
 */
public final class ColorPickerDialog extends androidx.fragment.app.d_2 {
   private final kotlin.e_2 viewModel$delegate;

   public ColorPickerDialog() {
      ColorPickerStoreProvider storeProvider = new ColorPickerStoreProvider(this);
      this.viewModel$delegate = b0.a(this, r.b(SettingsViewModel.class), storeProvider, new ColorPickerFactoryProvider(this));
   }

   public static final SettingsViewModel getViewModelOf(ColorPickerDialog dialog) {
      return dialog.getViewModel();
   }

   private final SettingsViewModel getViewModel() {
      return (SettingsViewModel)this.viewModel$delegate.getValue();
   }

   @Override
   public Dialog U1(Bundle bundle) {
      // There is one swatch per ThemeColor, in enum order. Adding a constant adds a swatch.
      ThemeColor[] themeColors = ThemeColor.values();
      Collection colors = new ArrayList(themeColors.length);
      for (ThemeColor themeColor : themeColors) {
         colors.add(e.h.d.b.c(this.t1(), themeColor.getColorRes()));
      }

      int[] colorValues = kotlin.p.h.p(colors);
      // With no stored color, selectedColor stays null.
      ThemeColor selected = (ThemeColor)this.getViewModel().getSelectedThemeColor().f();
      Integer selectedColor;
      if(selected != null) {
         selectedColor = e.h.d.b.c(this.t1(), selected.getColorRes());
      } else {
         selectedColor = null;
      }

      f.a.a.d_2 dialog = new f.a.a.d_2(this.t1(), null, 2, null);
      f.a.a.d_2.u(dialog, R.string.choose_color, null, 2, null);
      final class ColorSelectedCallback extends k implements p {
         ColorSelectedCallback() {
            super(2);
         }

         /**
          * The callback receives a color int, so it is mapped back to a ThemeColor. An int with no
          * matching ThemeColor is ignored and the setting stays unchanged.
          */
         public final void onColorSelected(f.a.a.d_2 materialDialog, int color) {
            ThemeColor themeColor = ThemeHelper.INSTANCE.getColorForResource(ColorPickerDialog.this.t1(), color);
            if(themeColor != null) {
               ColorPickerDialog.getViewModelOf(ColorPickerDialog.this).setSelectedThemeColor(themeColor);
            }

         }

         @Override
         public Object h(Object materialDialog, Object color) {
            onColorSelected((f.a.a.d_2) materialDialog, ((Number) color).intValue());
            return o.a;
         }
      }
      f.a.a.q.f_2.e(dialog, colorValues, null, selectedColor, false, false, false, false, new ColorSelectedCallback(), 122, null);
      f.a.a.d_2.r(dialog, android.R.string.ok, null, null, 6, null);
      f.a.a.d_2.o(dialog, android.R.string.cancel, null, null, 6, null);
      return dialog;
   }
}
