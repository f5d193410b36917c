/*
 * A Fragment whose view is the view of a Qingyu created anew on each onCreateView; subclasses
 * override createQingyu to supply their own instance.
 */
package com.bq.tv.libraries.qingyu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class QingyuFragment extends Fragment {

	private Qingyu qingyu;

	protected Qingyu createQingyu()
	{
		return new Qingyu(getActivity());
	}

	protected final View createQingyuView()
	{
		qingyu = createQingyu();
		return qingyu.view();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createQingyuView();
	}
}
