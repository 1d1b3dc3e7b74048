/*
 * Runs on the UI thread after RecordVideoStatementCallback has stored the statement, and turns its
 * steps into the list RecordVideoActivity shows. Each step becomes a StatementBeanTitle with its
 * name as id, its order, and section 0. The new list replaces stepTitles, a fresh adapter is
 * attached, and message 2 goes to timerHandler.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.bean.StatementBeanTitle;

import java.util.ArrayList;

class PopulateStatementsTask implements Runnable {
    final RecordVideoStatementCallback source;

    PopulateStatementsTask(RecordVideoStatementCallback source) {
        this.source = source;
    }

    @Override
    public void run() {
        RecordVideoActivity activity = this.source.activity;
        activity.dismissProgressDialog();
        // Speech is enabled as soon as this runs, even if the step list ends up empty.
        activity.isSpeechEnabled = true;
        activity.stepTitles = new ArrayList();
        // The loop reads getBean() without a null check, so the statement and its bean list must
        // be set before this runs. An empty list gives an empty step list.
        for (int i = 0; i < activity.statement.getBean().size(); i++) {
            StatementBeanTitle statementBeanTitle = new StatementBeanTitle();
            StatementBean.BeanBean beanBean = activity.statement.getBean().get(i);
            statementBeanTitle.setId(beanBean.getStepsName());
            statementBeanTitle.setStepsOrder(beanBean.getStepsOrder());
            statementBeanTitle.setSection(0);
            activity.stepTitles.add(statementBeanTitle);
        }
        activity.stepAdapter = activity.new StepTitleAdapter();
        activity.stepListView.setAdapter(activity.stepAdapter);
        // Message 2 is sent only after the new adapter is attached.
        activity.timerHandler.sendEmptyMessage(2);
        // Prefills the speech text from the first section of the first step, but only when every
        // level down to getSections() exists and the step has a section.
        if (!(activity.statement == null || activity.statement.getBean() == null || activity.statement.getBean().size() <= 0 || activity.statement.getBean().get(0) == null || activity.statement.getBean().get(0).getSections() == null || activity.statement.getBean().get(0).getSections().isEmpty())) {
            activity.speechEditText.setText(activity.statement.getBean().get(0).getSections().get(0).getCallText());
        }
    }
}
