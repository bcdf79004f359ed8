package com.lanrevo.contral.activity;

import com.lanrevo.contral.base.BaseActivity;

public class MyFriendsActivity extends BaseActivity {
}
