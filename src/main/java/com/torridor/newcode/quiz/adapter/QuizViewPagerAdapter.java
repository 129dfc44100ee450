/*
 * Turns each question in the list into a pager page, choosing the fragment class and the page
 * title from the question's temp code: 0 single choice, 1 drag and drop, 2 fill in, 3 multiple
 * correct. FragmentStatePagerAdapter asks getItem for fragments and saves and destroys their state
 * as pages leave range. The list is held by reference, not copied.
 */
package com.torridor.newcode.quiz.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torridor.newcode.quiz.fragments.DragDropQuizFragment;
import com.torridor.newcode.quiz.fragments.FillInQuizFragmentTemp;
import com.torridor.newcode.quiz.fragments.MultipleCorrectFragment;
import com.torridor.newcode.quiz.fragments.SingleCorrectFragment;
import com.torridor.quiz.Data_util;

import java.util.ArrayList;

public class QuizViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Data_util> list;

    public QuizViewPagerAdapter(FragmentManager fm, ArrayList<Data_util> list) {
        super(fm);
        this.list = list;
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        // An unknown temp code gets an empty title, which LearningBaseActivity.getFragmentInstance
        // maps to its default model.
        switch (list.get(position).getTemp()) {
            case 0:
                title = "single";
                break;
            case 1:
                title = "drag";
                break;
            case 2:
                title = "fill";
                break;
            case 3:
                title = "multiple";
                break;
            default:
                title = "";
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position past the end of the list returns null instead of throwing.
        if (position < list.size()) {
            switch (list.get(position).getTemp()) {
                case 0:
                    fragment = SingleCorrectFragment.newInstance(list.get(position), position);
                    break;
                case 1:
                    fragment = DragDropQuizFragment.newInstance(list.get(position), position);
                    break;
                case 2:
                    fragment = FillInQuizFragmentTemp.newInstance(list.get(position), position);
                    break;
                case 3:
                    fragment = MultipleCorrectFragment.newInstance(list.get(position), position);
                    break;
                // An unknown temp code falls back to a single-choice page, even though its title
                // is empty.
                default:
                    fragment = SingleCorrectFragment.newInstance(list.get(position), position);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
