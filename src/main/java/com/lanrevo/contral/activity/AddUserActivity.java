package com.lanrevo.contral.activity;

import com.lanrevo.contral.base.BaseActivity;

public class AddUserActivity extends BaseActivity {
}
