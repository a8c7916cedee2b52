package com.belridex.rd.kodo.runtime.datacache.plugins;
