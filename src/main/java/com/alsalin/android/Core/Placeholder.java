package com.alsalin.android.Core;

public class Placeholder {}
