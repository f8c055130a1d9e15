/*
 * Builds a search view that starts collapsed to its icon and shows a fixed hint. Its width is not
 * capped, and it collapses itself when the back key is released.
 */
package com.melvero.mca.go.common.widgets.search;

import app.resources.StringResourcesKt;

import android.content.Context;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import com.melvero.mca.go.R;

public class DecoratedSearchView
   extends SearchView {

   public DecoratedSearchView(final Context context) {
      super(context);

      setIconifiedByDefault(true);
      setQueryHint(StringResourcesKt.getString(R.string.app_search_search_hint));
      // Integer.MAX_VALUE removes the width cap, so the expanded field can take all the space its
      // parent gives it.
      setMaxWidth(Integer.MAX_VALUE);
   }

   @Override
   public boolean dispatchKeyEventPreIme(final KeyEvent event) {
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
         event.toString();
         // The listener is dropped before collapsing, so the query reset during collapse does not
         // reach it; whoever expands the view again must set the listener again.
         setOnQueryTextListener(null);

         onActionViewCollapsed();
         setIconified(true);
      }

      return super.dispatchKeyEventPreIme(event);
   }

   public void clearAndCollapse() {
      // Passing false clears the query without submitting the empty text.
      setQuery("", false);
      setIconified(true);
   }

   public void expand() {
      setIconified(false);
   }
}
