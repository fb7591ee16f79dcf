package com.pelvolio.nim.module;

/**
 * Result hook used by ChatRoomMemberCache, reporting success and the value in one call.
 */
public interface ResultCallback<T> {
    /**
     * Callers here pass null as the value on failure, except fetchRoomMembers, which passes
     * whatever list came back.
     */
    void onResult(boolean paramBoolean, T paramT);
}
