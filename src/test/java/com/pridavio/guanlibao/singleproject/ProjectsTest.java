/*
 * Checks that logging in with project 一号楼 leaves a non-empty single-project id stored in
 * SharedDataUtil.
 */
package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.util.SharedDataUtil;

import org.junit.Test;

/** Main screen and projects. */
public class ProjectsTest extends JobTest {

	@Test
	public void mainScreenAsksForAProjectAndShowsTheNewOne() {
		loginWithProject("一号楼");
		assertTrue(SharedDataUtil.getSingleProjectId().length() > 0);
	}
}
