/*
 * Produces the content for a column that edits three texts: issuer, account and secret. Each field
 * is a label over an input whose value lambda reads the given state and whose change callback
 * writes it back, so the caller keeps the edited text and can read it when saving. A fixed spacer
 * ends the content.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvolor.cas.R
import com.dorvolor.cas.ui.component.MyColumn
import com.dorvolor.cas.ui.component.MyInput
import com.dorvolor.cas.ui.component.MyRow

/**
 * Returns the content instead of drawing it, so it must be invoked inside a ColumnScope during
 * composition, because it calls composables.
 */
fun otpEditFields(
    issuer: MutableState<String>,
    account: MutableState<String>,
    secret: MutableState<String>
): @Composable ColumnScope.() -> Unit {
return {
                    MyColumn() {
                        Text(
                            text = "服务商",
                            modifier = Modifier.padding(bottom = 8.dp),
                            color = colorResource(id = R.color.black_333),
                            fontSize = 14.sp
                        )
                        MyRow() {
                            // The value is passed as a lambda rather than a String, so reading the
                            // state is left to wherever MyInput calls it.
                            MyInput(
                                value = { issuer.value },
                                bgColor = Color(0xFFF4F6F9),
                                onValueChange = { issuer.value = it }
                            )
                        }
                        // Later labels add 16dp of top padding to separate the field groups, while
                        // the first label has none because it starts the column.
                        Text(
                            text = "账号",
                            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                            color = colorResource(id = R.color.black_333),
                            fontSize = 14.sp
                        )
                        MyRow() {
                            MyInput(
                                value = { account.value },
                                bgColor = Color(0xFFF4F6F9),
                                onValueChange = { account.value = it }
                            )
                        }
                        Text(
                            text = "密钥",
                            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                            color = colorResource(id = R.color.black_333),
                            fontSize = 14.sp
                        )
                        MyRow() {
                            MyInput(
                                value = { secret.value },
                                bgColor = Color(0xFFF4F6F9),
                                onValueChange = { secret.value = it }
                            )
                        }
                    }
                    // The spacer sits after MyColumn in the outer ColumnScope, not inside it, and
                    // leaves 120dp of blank space below the last input.
                    Spacer(modifier = Modifier.height(120.dp))
                }
}
