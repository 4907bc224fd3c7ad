/*
 * Works out which of the five tacho field boxes was clicked and opens the field chooser for that
 * slot.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class TachoFieldClickListener2 implements View.OnClickListener
{
    final TachoFragment fragment;

    TachoFieldClickListener2(TachoFragment fragment_)
  	{
  	  fragment = fragment_;
  	}

  	@Override
  	public void onClick(View v)
  	{
  	  int fieldIndex;

  	  // Compares view identity with each box found under the fragment's root view; a view that
  	  // matches none falls through to index 5.
  	  if (v == fragment.rootView.findViewById(ResourceIds2.tachoFieldBox01))
  	  	fieldIndex = 0;
  	  else if (v == fragment.rootView.findViewById(ResourceIds2.tachoFieldBox02))
  	    fieldIndex = 1;
  	  else if (v == fragment.rootView.findViewById(ResourceIds2.tachoFieldBox03))
  	    fieldIndex = 2;
  	  else if (v == fragment.rootView.findViewById(ResourceIds2.tachoFieldBox04))
  	    fieldIndex = 3;
      else if (v == fragment.rootView.findViewById(ResourceIds2.tachoFieldBox05))
        fieldIndex = 4;
      else
  	    fieldIndex = 5; /* invalid */

  	  // The index is stored before the chooser opens, so the fragment knows which slot to fill
  	  // when a choice comes back.
  	  fragment.savedFieldIndex = fieldIndex;
        fragment.showTachoFieldChooser(fieldIndex);
  	}
  }
