/*
 * Turns the activity's loaded statement into a list of step titles, one per bean, each with
 * section 0. It then installs a fresh StepListAdapter on the step list, sends message 2 to
 * playbackHandler, and fills the call text with the first section of the first step. It touches
 * views, so it must run on the main thread.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.bean.StatementBeanTitle;

import java.util.ArrayList;
import java.util.List;

class LoadStatementsTask implements Runnable {
    final ChildStatementCallback callback;

    LoadStatementsTask(ChildStatementCallback childStatementCallback) {
        this.callback = childStatementCallback;
    }

    public void run() {
        callback.activity.dismissProgressDialog();
        callback.activity.isCallEnded = true;
        // A new list replaces the old one, so repeated runs do not add to the previous steps.
        callback.activity.stepTitles = new ArrayList();
        for (int i = 0; i < callback.activity.statement.getBean().size(); i++) {
            StatementBeanTitle statementbeantitle = new StatementBeanTitle();
            StatementBean.BeanBean beanbean = callback.activity.statement.getBean().get(i);
            // The step's name is stored as the title's id.
            statementbeantitle.setId(beanbean.getStepsName());
            statementbeantitle.setStepsOrder(beanbean.getStepsOrder());
            statementbeantitle.setSection(0);
            callback.activity.stepTitles.add(statementbeantitle);
        }

        callback.activity.stepAdapter = callback.activity.new StepListAdapter();
        callback.activity.stepListView.setAdapter(callback.activity.stepAdapter);
        callback.activity.playbackHandler.sendEmptyMessage(2);
        // The call text is filled only when the statement, its bean list, the first bean and that
        // bean's sections are all present and non-empty; otherwise the field keeps its current
        // text.
        if (callback.activity.statement != null && callback.activity.statement.getBean() != null && callback.activity.statement.getBean().size() > 0 && callback.activity.statement.getBean().get(0) != null && callback.activity.statement.getBean().get(0).getSections() != null && !callback.activity.statement.getBean().get(0).getSections().isEmpty()) {
            List<StatementBean.BeanBean.SectionsBean> sections = callback.activity.statement.getBean().get(0).getSections();
            callback.activity.callTextEdit.setText(sections.get(0).getCallText());
        }
    }
}
