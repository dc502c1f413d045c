package com.zalderel.tool.ui

import androidx.appcompat.app.AppCompatActivity

class OutputFilesActivity : AppCompatActivity()
