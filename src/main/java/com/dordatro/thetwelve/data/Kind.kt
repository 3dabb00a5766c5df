package com.dordatro.thetwelve.data

/** How an exercise is counted. */
enum class Kind { HUNDRED, REPS, WALK }
