package com.bridabex.subtemp.recognition
