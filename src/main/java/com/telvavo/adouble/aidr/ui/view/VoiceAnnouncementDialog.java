/*
 * Shows a centered, non-cancelable dialog that lists the steps of a StatementBean as rows, each
 * with a checkbox. Tapping a row toggles that step's choice through VoiceToggleListener. Choices
 * live in items, with voiceAnnouncements "1" meaning chosen, and getSelectedSteps reports them by
 * 1-based list position. Only the confirm button closes the dialog, through DialogDismissListener.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.bean.StatementBeanChoose;
import com.telvavo.adouble.aidr.common.MyListView;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音播报
 *
 */
public class VoiceAnnouncementDialog extends Dialog {
	private Context context;
	/**
	 * 确定按钮
	 */
	TextView confirmButton,
	titleText;
	/**
	 * Holds one entry per step, in the order of state.getBean(); row positions, toggles and
	 * getSelectedSteps all index into it.
	 */
	List<StatementBeanChoose> items = new ArrayList<StatementBeanChoose>();
	MyListView listView;
	private StepAdapter adapter;

	public VoiceAnnouncementDialog(Context context, StatementBean state) {
		super(context, 2131689636);
		this.context = context;
		setContentView(2131361863);
		// Back presses and outside touches do not close it, leaving the confirm button as the way
		// out.
		setCancelable(false);
		for (int i = 0; i < state.getBean().size(); i++) {
			StatementBean.BeanBean beanBean = state.getBean().get(i);
			StatementBeanChoose s = new StatementBeanChoose();
			// Order and name are joined with no separator to form the row text.
			s.setText(beanBean.getStepsOrder() + beanBean.getStepsName());
			s.setStepsId(beanBean.getStepsId());
			items.add(s);

		}
		listView = (MyListView) findViewById(R.id.stepsList);
		adapter = new StepAdapter();
		listView.setAdapter(adapter);
		titleText = (TextView) findViewById(R.id.title_t);
		confirmButton = (TextView) findViewById(R.id.confirm_b);
		confirmButton.setOnClickListener(new DialogDismissListener(this));
	}
	public TextView getTitleText() {
		return titleText;
	}

	@Override
	public void show() {
		// Sized after super.show(), when the window exists: wrapped to content and centered.
		super.show();
		LayoutParams lp = getWindow().getAttributes();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}
	/**
	 * Positions are 1-based list indexes, not step ids: with rows 0 and 2 chosen this returns "[1,
	 * 3]", and with none an empty string.
	 */
	public String getSelectedSteps() {
		List<Integer> selected = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			if ("1".equals(items.get(i).getVoiceAnnouncements())) {
				selected.add(i + 1);
			}
		}
		if (selected.isEmpty()) {
			return "";
		} else {
			return selected.toString();
		}
	}

	class StepAdapter extends BaseAdapter {
		// enclosing dialog, read by VoiceToggleListener
		final VoiceAnnouncementDialog dialog = VoiceAnnouncementDialog.this;
		LayoutInflater inflater = LayoutInflater.from(context);
		private int currentPosition = -1;
		/**
		 * Counts getView calls that get past the measuring check; it is only read by the log line.
		 */
		int clickCount = 0;
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the holder saved as the tag keeps their text
			// and checkbox views.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(2131361820, null);
				holder.textView = (TextView) view.findViewById(R.id.name_t);
				holder.checkBox = (CheckBox) view.findViewById(androidx.constraintlayout.widget.R.id.checkbox);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A reused row shows this position's step and choice.
			holder.textView.setText(items.get(i).getText());
			holder.checkBox.setChecked("1".equals(items.get(i).getVoiceAnnouncements()));
			// While MyListView is measuring, the row is returned bound but without a click
			// listener; viewGroup must be a MyListView for this cast.
			if (((MyListView) viewGroup).measured) {
				return view;
			}
			// A new listener per bind carries this position and holder, so a recycled row toggles
			// the step it now shows.
			view.setOnClickListener(new VoiceToggleListener(this, i, holder));
			if (currentPosition >= i) {
				holder.textView.setBackgroundResource(2131034204);
				LogUtils.error("mCurrentItem","position="+i+";;mCurrentItem setSelected(true)"+currentPosition);

			} else {
				holder.textView.setSelected(false);
				LogUtils.error("mCurrentItem","position="+i+";;mCurrentItem setSelected(false)"+currentPosition);
			}
			LogUtils.error("mCurrentItem",""+clickCount);
			++clickCount;


			return view;
		}

		class ViewHolder {
			TextView textView;
			CheckBox checkBox;
		}
	}
}
