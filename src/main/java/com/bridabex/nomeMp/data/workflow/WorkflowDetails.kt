package com.bridabex.nomeMp.data.workflow
