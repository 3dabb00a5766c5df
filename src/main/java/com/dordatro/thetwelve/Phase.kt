/*
 * Names the session's stages; a new SessionState starts in INSTRUCTIONS by default.
 */
package com.dordatro.thetwelve

enum class Phase {
    INSTRUCTIONS, GET_READY, WORK, REST, DONE
}
