/*
 * Runs a phone dial pad. Digit and delete keys become key events on the digits field, the dial
 * button calls the typed digits, and another button opens a message to them. The fragment itself
 * receives every click, long click and text change. Those text callbacks enable the delete button
 * only while there are digits and show the overflow button only while the field is non-empty. A
 * DialpadViewModel scoped to this fragment supplies a PhoneNumberFormattingTextWatcher, which is
 * attached to the digits field when observed.
 */
package com.solrelix.fastcontacs.ui.dialpad;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.databinding.DialpadIncludeBinding;
import com.solrelix.fastcontacs.theme.IntentHelper;
import com.solrelix.fastcontacs.widget.DialpadView;

import kotlin.jvm.internal.Reflection;

/**
 * Acts as the click, long-click and text listener for the dial pad. binding exists only between onCreateView
 * and onDestroyView, and every getDialpadView call assumes it is non-null.
 */
public final class DialpadFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, TextWatcher {
   private DialpadIncludeBinding binding;
   /**
    * Created on the first getViewModel call. FragmentProvider returns this fragment, so
    * ViewModelStoreProvider supplies this fragment's own store, and the ViewModel outlives each
    * view but not the fragment.
    */
   private final kotlin.Lazy viewModel;
   /**
    * Written in beforeTextChanged and read in onTextChanged of the same edit, so it tells whether
    * the text was empty just before the current change.
    */
   private boolean wasDigitsEmpty;

   public DialpadFragment() {
      FragmentProvider fragmentProvider = new FragmentProvider(this);
      // createViewModelLazy only sets up the lookup; passing null for the last argument keeps the
      // default factory.
      this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DialpadViewModel.class), new ViewModelStoreProvider(fragmentProvider), null);
   }

   private final void dialDigits() {
      // Does nothing when the field is empty, so pressing dial with no digits starts no call.
      if (!this.isDigitsEmpty()) {
         Editable text = this.getDialpadView().getDigits().getText();
         if (text != null) {
            String digits = text.toString();
            if (digits != null) {
               IntentHelper helper = IntentHelper.INSTANCE;
               Intent intent = helper.createCallIntent(digits);
               helper.startActivitySafely(this.requireActivity(), intent);
            }
         }

      }
   }

   private final DialpadIncludeBinding getBinding() {
      return this.binding;
   }

   private final DialpadView getDialpadView() {
      return this.getBinding().dialpadInclude.getRoot();
   }

   private final DialpadViewModel getViewModel() {
      return (DialpadViewModel) this.viewModel.getValue();
   }

   private final boolean isDigitsEmpty() {
      return this.getDialpadView().getDigits().length() == 0;
   }

   /**
    * Sends a down event to the digits field, so the key is inserted at the current selection like
    * a hardware key.
    */
   private final void sendKeyEvent(int keyCode) {
      View view = this.getView();
      if (view != null) {
         view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
      }

      KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
      this.getDialpadView().getDigits().onKeyDown(keyCode, event);
      // After the key is applied, the cursor is hidden if the caret sits at the end of the text.
      // For example, length 4 with selection 4..4 hides it. If the user placed the caret mid-text,
      // say at 2..2, the cursor stays visible.
      int length = this.getDialpadView().getDigits().length();
      boolean cursorAtEnd;
      if (length == this.getDialpadView().getDigits().getSelectionStart() && length == this.getDialpadView().getDigits().getSelectionEnd()) {
         cursorAtEnd = true;
      } else {
         cursorAtEnd = false;
      }

      if (cursorAtEnd) {
         this.getDialpadView().getDigits().setCursorVisible(false);
      }

   }

   private final void setKeyListeners(View view) {
      // Twelve keys get click listeners. Only R.id.kd and R.id.po, which onClick maps to KEYCODE_1
      // and KEYCODE_0, also get long-click listeners. Every id must exist in the view, or
      // setOnClickListener throws NullPointerException.
      int[] keyIds = new int[]{R.id.kd, R.id.p6, R.id.oo, R.id.fw, R.id.fq, R.id.mt, R.id.mm, R.id.fd, R.id.k5, R.id.nd, R.id.po, R.id.kx};
      int i = 0;

      for (int count = keyIds.length; i < count; ++i) {
         int id = keyIds[i];
         View key = view.findViewById(id);
         key.setOnClickListener(this);
         if (id == R.id.kd || id == R.id.po) {
            key.setOnLongClickListener(this);
         }
      }

   }

   private final void setOverflowVisible(boolean visible) {
      // INVISIBLE keeps the button's space, so the layout does not shift.
      this.getDialpadView().getOverflowMenuButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
   }

   /**
    * The delete key is enabled only while digits are non-empty. onResume and afterTextChanged keep it in
    * sync.
    */
   private final void updateDeleteButton() {
      // With no activity attached, the button is left as it is.
      if (this.getActivity() == null) {
         return;
      }

      boolean enabled = !this.isDigitsEmpty();
      this.getDialpadView().getDelete().setEnabled(enabled);
   }

   @Override
   public void onResume() {
      super.onResume();
      this.updateDeleteButton();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.getDialpadView().setCanDigitsBeEdited(true);
      this.getDialpadView().getDigits().setOnClickListener(this);
      this.getDialpadView().getDigits().setOnLongClickListener(this);
      // The fragment registers itself as a TextWatcher first. The formatting watcher is added
      // later, from the LiveData observer.
      this.getDialpadView().getDigits().addTextChangedListener(this);
      // setElegantTextHeight exists only from API 21, so older devices skip it.
      if (Build.VERSION.SDK_INT >= 21) {
         this.getDialpadView().getDigits().setElegantTextHeight(false);
      }

      this.setKeyListeners(view);
      this.getDialpadView().getDelete().setOnClickListener(this);
      this.getDialpadView().getDelete().setOnLongClickListener(this);
      this.getDialpadView().getOverflowMenuButton().setOnClickListener(this);
      // Sets the starting state to match the rule onTextChanged applies later: hidden when empty,
      // visible otherwise.
      this.getDialpadView().getOverflowMenuButton().setVisibility(this.isDigitsEmpty() ? View.INVISIBLE : View.VISIBLE);
      this.getDialpadView().getDigits().setCursorVisible(false);
      this.getBinding().dialpadInclude.dialButtonContainer.dialButton.setOnClickListener(this);
      // The observer is tied to the view lifecycle, so it stops at onDestroyView and never touches
      // a null binding. A recreated view gets a new observer, and LiveData delivers the latest
      // watcher to it, so the new digits field gets formatting too. A null value is ignored.
      this.getViewModel().getWatcher().observe(this.getViewLifecycleOwner(), new Observer() {
         public final void addWatcher(PhoneNumberFormattingTextWatcher watcher) {
            if (watcher != null) {
               DialpadFragment.this.getDialpadView().getDigits().addTextChangedListener(watcher);
            }

         }

         @Override
         public void onChanged(Object value) {
            this.addWatcher((PhoneNumberFormattingTextWatcher) value);
         }
      });
   }

   @Override
   public void afterTextChanged(Editable s) {
      this.updateDeleteButton();
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Captured before the edit so onTextChanged can compare emptiness before and after.
      this.wasDigitsEmpty = s == null || s.length() == 0;
   }

   @Override
   public void onClick(View view) {
      Integer id;
      if (view != null) {
         id = view.getId();
      } else {
         id = null;
      }

      // Digit keys are forwarded to the digits field as KeyEvent key codes
      if (id != null && id == R.id.kd) {
         this.sendKeyEvent(KeyEvent.KEYCODE_1);
      } else if (id != null && id == R.id.p6) {
         this.sendKeyEvent(KeyEvent.KEYCODE_2);
      } else if (id != null && id == R.id.oo) {
         this.sendKeyEvent(KeyEvent.KEYCODE_3);
      } else if (id != null && id == R.id.fw) {
         this.sendKeyEvent(KeyEvent.KEYCODE_4);
      } else if (id != null && id == R.id.fq) {
         this.sendKeyEvent(KeyEvent.KEYCODE_5);
      } else if (id != null && id == R.id.mt) {
         this.sendKeyEvent(KeyEvent.KEYCODE_6);
      } else if (id != null && id == R.id.mm) {
         this.sendKeyEvent(KeyEvent.KEYCODE_7);
      } else if (id != null && id == R.id.fd) {
         this.sendKeyEvent(KeyEvent.KEYCODE_8);
      } else if (id != null && id == R.id.k5) {
         this.sendKeyEvent(KeyEvent.KEYCODE_9);
      } else if (id != null && id == R.id.po) {
         this.sendKeyEvent(KeyEvent.KEYCODE_0);
      } else if (id != null && id == R.id.kx) {
         this.sendKeyEvent(KeyEvent.KEYCODE_POUND);
      } else if (id != null && id == R.id.nd) {
         this.sendKeyEvent(KeyEvent.KEYCODE_STAR);
      } else if (id != null && id == R.id.ec) {
         // Delete goes through the same onKeyDown path as the digits, so the character before the
         // caret is removed.
         this.sendKeyEvent(KeyEvent.KEYCODE_DEL);
      } else if (id != null && id == R.id.ek) {
         view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
         // The dial key gives haptic feedback itself, since sendKeyEvent is not used here.
         this.dialDigits();
      } else if (id != null && id == R.id.eu) {
         // The cursor is shown only when there are digits, so an empty field keeps it hidden.
         if (!this.isDigitsEmpty()) {
            this.getDialpadView().getDigits().setCursorVisible(true);
         }
      } else if (id != null && id == R.id.es) {
         IntentHelper helper = IntentHelper.INSTANCE;
         Editable text = this.getDialpadView().getDigits().getText();
         String digits;
         if (text != null) {
            digits = text.toString();
         } else {
            digits = null;
         }

         // Unlike dialDigits, this runs even when the field is empty. The text, possibly empty, is
         // passed straight to createMessageIntent.
         Intent intent = helper.createMessageIntent(digits);
         helper.startActivitySafely(this.requireActivity(), intent);
      }
   }

   @Override
   public boolean onLongClick(View view) {
      Integer id;
      if (view != null) {
         id = view.getId();
      } else {
         id = null;
      }

      // A long press here clears all text at once and consumes the event. The TextWatcher
      // callbacks then update the delete and overflow state.
      if (id != null && id == R.id.ec) {
         Editable text = this.getDialpadView().getDigits().getText();
         if (text != null) {
            text.clear();
         }
         return true;
      }

      // A long press on R.id.kd falls through to return false, so it is not consumed and does
      // nothing here. R.id.eu shows the cursor but also returns false, which leaves the long click
      // unconsumed.
      if (id == null || id != R.id.kd) {
         if (id != null && id == R.id.po) {
            // A long press on the key that types 0 enters + instead.
            this.sendKeyEvent(KeyEvent.KEYCODE_PLUS);
            return true;
         }

         if (id != null && id == R.id.eu) {
            this.getDialpadView().getDigits().setCursorVisible(true);
         }
      }

      return false;
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      boolean isEmpty = s == null || s.length() == 0;

      // Visibility changes only when the field crosses between empty and non-empty, and
      // wasDigitsEmpty is then exactly the new visibility. For "" to "5", was is true and now is
      // false, so the button is shown. For "5" to "", was is false, so the button is hidden. For
      // "5" to "56" nothing changes.
      if (this.wasDigitsEmpty != isEmpty) {
         this.setOverflowVisible(this.wasDigitsEmpty);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.binding = DialpadIncludeBinding.inflate(inflater, container, false);
      return this.getBinding().getRoot();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cleared after super so the view hierarchy can be released while the fragment instance
      // lives on. getDialpadView must not be called after this.
      this.binding = null;
   }
}
