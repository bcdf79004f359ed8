package com.lanrevo.contral.base;

public class CropActivity extends BaseActivity {
}
