package com.quavenia.anfang;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavenia.anfang.wizard.BankCardFourthFragment;
import com.quavenia.anfang.wizard.BankCardThirdFragment;
import com.quavenia.anfang.wizard.BankListFragment;

/**
 * 银行卡: the bank card steps, one fragment at a time; each step's "next" moves on through
 * switchFragment.
 */
public class BankCardActivity extends AppCompatActivity {
    public Fragment currentFragment;
    public BankCardFourthFragment bankCardFourthFragment;
    public BankListFragment bankListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        if (savedInstanceState == null) {
            currentFragment = new BankCardThirdFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bank_fragment_content, currentFragment).commit();
        }
    }

    public void switchFragment(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.bank_fragment_content, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }
}
