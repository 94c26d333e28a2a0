package com.fenneLin.config;
