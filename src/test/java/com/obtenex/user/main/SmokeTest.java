package com.obtenex.user.main;

import static org.junit.Assert.*;

import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.utils.Token;

import org.junit.Test;

public class SmokeTest extends AppCase {
    @Test
    public void loginOpensMain() {
        MainAty main = login("13800000001");
        assertFalse(Token.value().isEmpty());
        assertNotNull(main.findViewById(R.id.rg_menu));
    }
}
