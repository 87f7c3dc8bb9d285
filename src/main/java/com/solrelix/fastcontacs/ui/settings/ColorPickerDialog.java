/*
 * Shows a color-chooser dialog listing every ThemeColor and writes the user's pick into
 * SettingsViewModel. The view model comes from the hosting activity's store through
 * ColorPickerStoreProvider and ColorPickerFactoryProvider, so this dialog shares state with other
 * fragments scoped to that activity. Colors go to the chooser as resolved color ints and come back
 * as ints, so the callback maps each int back to a ThemeColor through ThemeHelper.
 */
package com.solrelix.fastcontacs.ui.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.DialogColorChooserExtKt;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.theme.ThemeHelper;
import com.solrelix.fastcontacs.theme.ThemeHelper.ThemeColor;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ColorPickerDialog extends DialogFragment {
   /**
    * Resolved on the first getValue call rather than in the constructor, because the providers
    * need the fragment to be attached to an activity.
    */
   private final kotlin.Lazy viewModelDelegate;

   public ColorPickerDialog() {
      ColorPickerStoreProvider storeProvider = new ColorPickerStoreProvider(this);
      this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SettingsViewModel.class), storeProvider, new ColorPickerFactoryProvider(this));
   }

   private final SettingsViewModel getViewModel() {
      return (SettingsViewModel)this.viewModelDelegate.getValue();
   }

   @Override
   public Dialog onCreateDialog(Bundle bundle) {
      // The order of ThemeColor.values() fixes the order of swatches in the dialog.
      ThemeColor[] themeColors = ThemeColor.values();
      Collection colors = new ArrayList(themeColors.length);
      for (ThemeColor themeColor : themeColors) {
         // Each resource id is resolved to a color int for the current context, because the
         // chooser works with color values, not resource ids.
         colors.add(ContextCompat.getColor(this.requireContext(), themeColor.getColorRes()));
      }

      int[] colorValues = CollectionsKt.toIntArray(colors);
      // Reads the current selection from the shared view model; when it holds no value yet, null
      // is passed as the initial selection.
      ThemeColor selected = (ThemeColor)this.getViewModel().getSelectedThemeColor().getValue();
      Integer selectedColor;
      if(selected != null) {
         selectedColor = ContextCompat.getColor(this.requireContext(), selected.getColorRes());
      } else {
         selectedColor = null;
      }

      MaterialDialog dialog = new MaterialDialog(this.requireContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
      dialog.title(R.string.choose_color, null);
      final class ColorSelectedCallback extends Lambda implements Function2 {
         ColorSelectedCallback() {
            super(2);
         }

         public final void onColorSelected(MaterialDialog materialDialog, int color) {
            // A color int that matches no ThemeColor yields null, and the pick is then ignored.
            ThemeColor themeColor = ThemeHelper.INSTANCE.getColorForResource(ColorPickerDialog.this.requireContext(), color);
            if(themeColor != null) {
               ColorPickerDialog.this.getViewModel().setSelectedThemeColor(themeColor);
            }

         }

         @Override
         public Object invoke(Object materialDialog, Object color) {
            onColorSelected((MaterialDialog) materialDialog, ((Number) color).intValue());
            return Unit.INSTANCE;
         }
      }
      // By the library's parameter order, the true here is waitForPositiveButton, so the callback
      // fires when OK is pressed rather than on every swatch tap.
      DialogColorChooserExtKt.colorChooser(dialog, colorValues, null, selectedColor, true, false, false, false, new ColorSelectedCallback());
      // Both buttons have null handlers: the effect of OK comes from the chooser callback, and
      // Cancel only dismisses the dialog.
      dialog.positiveButton(android.R.string.ok, null, null);
      dialog.negativeButton(android.R.string.cancel, null, null);
      return dialog;
   }
}
